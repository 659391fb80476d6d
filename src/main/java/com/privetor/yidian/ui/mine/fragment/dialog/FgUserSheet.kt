/*
 * Shows one reusable bottom sheet that lets the user follow or unfollow another user, or report
 * them. showBottomDialog stores the model, builds the dialog on first use, sets the follow label
 * and shows the sheet. Click handlers read currentOperator when clicked, so they act on the model
 * from the latest call. The listener is optional and can also be set through setListener; without
 * it, clicks only flip the status or close the sheet.
 */
package com.privetor.yidian.ui.mine.fragment.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.privetor.yidian.R
import com.privetor.yidian.listener.OnUserOperationListener
import com.privetor.yidian.model.bean.UserOperationModel
import com.google.android.material.bottomsheet.BottomSheetDialog

class FgUserSheet {
    private var sheetDialog: BottomSheetDialog? = null
    /**
     * Handlers are created once, so they read this field rather than capturing the first model
     * passed in.
     */
    private var currentOperator: UserOperationModel? = null
    /**
     * Kept as a field so later calls can relabel it without inflating the layout again.
     */
    private var followTv: TextView? = null
    private lateinit var mContext: Activity
    var onUserOperationListener: OnUserOperationListener? = null
    fun showBottomDialog(operator: UserOperationModel, mContext: Context) {
        // The context must be an Activity; any other Context makes this cast throw.
        this.mContext = mContext as Activity
        currentOperator = operator
        // The sheet, its views and click handlers are built only on the first call; later calls
        // refresh the model and label and show the same dialog again.
        if (sheetDialog==null) {
            sheetDialog = BottomSheetDialog(mContext)
            val view =
                View.inflate(mContext, R.layout.layout_user_sheet, null)
            sheetDialog!!.setContentView(view)
            val unFollowLl =
                view.findViewById<LinearLayout>(R.id.unfollow_layout)
            val reportLl =
                view.findViewById<LinearLayout>(R.id.report_layout)
            val cancelTv =
                view.findViewById<ImageView>(R.id.sheet_iv)
            followTv = view.findViewById<TextView>(
                R.id.unfollow_tv
            )
            unFollowLl.setOnClickListener {
                val operator = currentOperator!!
                // Status 1 becomes 0 and any other value becomes 1. The model is changed in place
                // before the listener receives it.
                if (operator.followUserStatus == 1) {
                    operator.followUserStatus = 0
                } else {
                    operator.followUserStatus = 1
                }
                if (onUserOperationListener != null) {
                    onUserOperationListener!!.follow(operator)
                }
                sheetDialog!!.dismiss()
            }
            reportLl.setOnClickListener {
                val operator = currentOperator!!
                if (onUserOperationListener != null) {
                    onUserOperationListener!!.report(operator)
                }
                sheetDialog!!.dismiss()
            }
            cancelTv.setOnClickListener { sheetDialog!!.dismiss() }
            // Make the default bottom sheet container transparent
            val window = sheetDialog!!.window
            if (window != null) {
                val bottomSheet =
                    window.findViewById<View>(R.id.design_bottom_sheet)
                bottomSheet?.setBackgroundResource(android.R.color.transparent)
            }
        }
        // The label follows the status at show time: 1 picks the first text, any other value the
        // second.
        if (operator.followUserStatus == 1) {
            followTv!!.setText("取关TA")
        } else {
            followTv!!.setText("关注TA")
        }
        sheetDialog!!.show()
    }
    fun setListener(listener: OnUserOperationListener) {
        onUserOperationListener = listener
    }
}
