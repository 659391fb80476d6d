/*
 * Shows a bottom sheet of follow, collect, shield, report and share actions for a dynamic item and
 * forwards the chosen action to an OnDynOperationListener. Each showBottomDialog call builds a new
 * dialog and view from the given DynOperationModel, taking the follow and collect labels from its
 * status fields. Follow and collect toggle their status on the model before the callback. Share,
 * shield and report pass it on unchanged. The listener is read at tap time, so with none set every
 * action only dismisses the sheet.
 */
package com.privetor.yidian.ui.dynamic.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.privetor.yidian.R
import com.privetor.yidian.listener.OnDynOperationListener
import com.privetor.yidian.model.livedata.DynOperationModel
import com.google.android.material.bottomsheet.BottomSheetDialog

class FgDynSheet {
    private var mContext: Activity? = null
    /**
     * Public, and also written by setListener; both paths set this same field, and the last write
     * wins.
     */
    var onDynOperationListener: OnDynOperationListener? = null

    private var sheetDialog: BottomSheetDialog? = null

    /**
     * The dialog is rebuilt on each call, so labels and handlers use the operator passed in.
     * mContext must be an Activity or the cast throws.
     */
    fun showBottomDialog(operator: DynOperationModel, mContext: Context) {
        this.mContext = mContext as Activity?
        sheetDialog = null
        if (sheetDialog == null) {
            sheetDialog = BottomSheetDialog(mContext);
            val view: View = View.inflate(mContext, R.layout.layout_dyn_sheet, null)
            sheetDialog!!.setContentView(view)
            val follow = view.findViewById<LinearLayout>(R.id.unfollow_layout)
            val store = view.findViewById<LinearLayout>(R.id.store_layout)
            val shield = view.findViewById<LinearLayout>(R.id.shield_layout)
            val report = view.findViewById<LinearLayout>(R.id.report_layout)
            val share_layout = view.findViewById<LinearLayout>(R.id.share_layout)
            val ivDismiss = view.findViewById<ImageView>(R.id.sheet_iv)
            val followText = view.findViewById<TextView>(R.id.unfollow_tv)
            val btnStore = view.findViewById<TextView>(R.id.store_btn)

            // Only a status of exactly 1 picks the first label. A status of 0 or any other value
            // picks the second, so an unknown value is shown like 0.
            if (operator.followUserStatus == 1) {
                followText.text = "取关TA"
            } else {
                followText.text = "关注TA"
            }
            // Same rule as follow: a collectStatus of 1 chooses the first label, and every other
            // value chooses the second.
            if (operator.collectStatus == 1) {
                btnStore.text = "取消收藏"
            } else {
                btnStore.text = "收藏内容"
            }


            follow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The status is flipped before the callback, so the listener gets the
                    // requested state. For example, 1 becomes 0 for an unfollow. The flip stays on
                    // the operator, so a reopened sheet shows the label for the new state.
                    if (operator.followUserStatus == 1) {
                        operator.followUserStatus = 0
                    } else {
                        operator.followUserStatus = 1
                    }

                    onDynOperationListener?.follow(operator)
                    sheetDialog!!.dismiss()
                }
            })
            share_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Share, shield and report hand over the operator as it came in. Only the
                    // follow and collect handlers change it.
                    onDynOperationListener?.share(operator)
                    sheetDialog!!.dismiss()
                }
            })
            shield.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    onDynOperationListener?.shield(operator)
                    sheetDialog!!.dismiss()
                }
            })
            report.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onDynOperationListener?.report(operator)
                    sheetDialog!!.dismiss()
                }
            })
            store.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Like follow, the toggle happens before store is called, so the listener
                    // receives the requested state. For example, a collectStatus of 1 goes to 0,
                    // and 0 or any other value goes to 1. The change stays on the caller's
                    // operator.
                    if (operator.collectStatus == 1) {
                        operator.collectStatus = 0
                    } else {
                        operator.collectStatus = 1
                    }
                    onDynOperationListener?.store(operator)
                    sheetDialog!!.dismiss()
                }
            })
            ivDismiss.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    sheetDialog!!.dismiss()
                }
            })

            // Let the rounded sheet layout show through the default bottom sheet container
            val parent =
                sheetDialog!!.window?.findViewById<View>(R.id.design_bottom_sheet)
            parent?.setBackgroundResource(android.R.color.transparent)
        }
        sheetDialog!!.show()
    }

    fun setListener(listener: OnDynOperationListener) {
        onDynOperationListener = listener

    }

}
