/*
 * Shows a small centred loading dialog. Builder inflates layout_loading once. create() sizes the
 * window to 100 by 100 dp, makes the window and status bar transparent, and finds the Lottie view
 * in the layout. dismiss() cancels that animation and drops the reference before closing.
 */
package com.privetor.yidian.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.airbnb.lottie.LottieAnimationView
import com.privetor.yidian.R
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewInner

class LoadingDialogView : Dialog {

    /**
     * A null context fails here with a NullPointerException from the !!, before Dialog is reached.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, theme: Int) : super(context!!, theme)

    protected constructor(
        context: Context?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context!!, cancelable, cancelListener)

    private var dialogIv : LottieAnimationView?=null

    override fun dismiss() {
        // dialogIv belongs to this instance, so dismissing cancels and clears only this
        // dialog's own animation view.
        dialogIv?.cancelAnimation()
         // After this, dialogIv stays null, so if the same dialog is shown again, a later
         // dismiss() has no animation to cancel.
         dialogIv = null
        super.dismiss()
    }

    class Builder(private val mContext: Context) {
        private var mContentView: View? = null
        private var mCancelable: Boolean = false
        private var mLine: View? = null

        init {
            init()
        }

        private fun init() {
            val inflater = LayoutInflater.from(mContext)
            // The layout is inflated once per Builder with no parent. Every create() on this
            // Builder passes this same view instance to its dialog.
            mContentView =
                inflater.inflate(R.layout.layout_loading, null)
        }

        fun setCancelable(able: Boolean): Builder {
            mCancelable = able
            return this
        }

        fun create(): LoadingDialogView {
            val dialog = LoadingDialogView(mContext, R.style.loading)

          // While FLAG_NOT_FOCUSABLE is unset, this flag makes the window behave as if it does not
          // need to interact with the input method.
          dialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            )
            dialog.setContentView(mContentView!!)

            // mCancelable defaults to false, so the back key closes the dialog only if
            // setCancelable(true) was called. Touches outside never close it.
            dialog.setCancelable(mCancelable)
            dialog.setCanceledOnTouchOutside(false)
            val window = dialog.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
            // 设置弹窗宽高并居中
            val layoutParams = window.attributes
            layoutParams.width = BottomNavigationViewInner.dp2px(mContext, 100f)
            layoutParams.height = BottomNavigationViewInner.dp2px(mContext, 100f)
            layoutParams.gravity = Gravity.CENTER
            window.attributes = layoutParams
            setTranslucentStatus(dialog)
            // This must come after setContentView, since findViewById searches the content now set
            // in the window.
            dialog.dialogIv = dialog.findViewById(R.id.lottie_loading)
            return dialog
        }
    }

    companion object {
        /**
         * 使状态栏透明
         */
        private fun setTranslucentStatus(dialog: LoadingDialogView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上系统状态栏透明
                val window: Window = dialog.window!!
                val decorView: View = window.getDecorView()
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                decorView.setSystemUiVisibility(option)
                // Without this flag the window does not draw the system bar backgrounds, so the
                // status bar colour set next would have no effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.setStatusBarColor(Color.TRANSPARENT)
            } else {
                //5.0以下开启透明状态栏
                val window: Window = dialog.window!!
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
    }
}
