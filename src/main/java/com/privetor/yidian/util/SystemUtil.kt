/*
 * Screen sizes, dp/px conversion and device details, read through a passed context or the
 * application's PriveTorApplication.mContext. The real sizes come from realMetrics, which asks the
 * WindowManager's default display for its full metrics, while getScreenWidth reads the resources'
 * metrics of the window area, so the two widths can differ on the same device.
 */
package com.privetor.yidian.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import com.privetor.yidian.PriveTorApplication

/**
 * 功  能: 屏幕尺寸、单位换算与设备信息
 */
class SystemUtil {

    companion object {

        /**
         * Fills a new DisplayMetrics on each call, so repeated calls reflect the current display
         * size.
         */
        private fun realMetrics(context: Context): DisplayMetrics {
            val metrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getRealMetrics(metrics)
            return metrics
        }

        /** Full width of the display in px, system bars included. */
        @get:JvmName("realScreenWidthValue")
        val realScreenWidth: Int
            get() = getRealScreenWidth()

        /**
         * The property above gets the JVM name realScreenWidthValue because its default getter
         * name would clash with this function.
         */
        @JvmStatic
        fun getRealScreenWidth(): Int = realMetrics(PriveTorApplication.mContext).widthPixels

        @JvmStatic
        fun getRealScreenHeigh(): Int = realMetrics(PriveTorApplication.mContext).heightPixels

        /** Width of the app's window area in px. */
        @JvmStatic
        fun getScreenWidth(): Int = PriveTorApplication.mContext.resources.displayMetrics.widthPixels

        @JvmStatic
        fun getScreenRealWidth(context: Context): Int = realMetrics(context).widthPixels

        @JvmStatic
        fun getScreenRealHeight(context: Context): Int = realMetrics(context).heightPixels

        @JvmStatic
        fun density(context: Context): Float = context.resources.displayMetrics.density

        /**
         * Rounds half up by adding 0.5: at density 2.75, 10 dp is 27.5 + 0.5 = 28 px.
         */
        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int = (dp * density(context) + 0.5f).toInt()

        /**
         * At density 2.75, 28 px is 10.18 + 0.5, which truncates to 10 dp.
         */
        @JvmStatic
        fun pxToDp(context: Context, px: Int): Int = (px / density(context) + 0.5f).toInt()

        @SuppressLint("HardwareIds")
        @JvmStatic
        fun getAndroidID(): String =
            Settings.Secure.getString(PriveTorApplication.mContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        @JvmStatic
        fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

        /** A short vibration as feedback of a long press. */
        @JvmStatic
        fun startVibrator(context: Context) {
            // No vibration when the service isn't a Vibrator.
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
            // API 26 and up use a 50 ms one-shot VibrationEffect at default amplitude; older
            // releases take the same 50 ms through the deprecated call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(50)
            }
        }
    }
}
