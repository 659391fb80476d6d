package com.privetor.yidian.util

import android.app.Activity
import android.os.Build

/**
 * 功  能: 刘海屏判断
 */
object NotchScreenUtil {

    /** True when the activity's window reports a display cutout (Android 9+). */
    @JvmStatic
    fun hasNotchScreen(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        return activity.window?.decorView?.rootWindowInsets?.displayCutout != null
    }
}
