/*
 * Shows a bottom sheet for deleting one comment. It reuses the delete-dynamic layout, hides its
 * edit row and replaces the delete label. A caller registers an OnDelCommentListener, then calls
 * showBottomDialog with the comment's position. Tapping the delete row reports the stored position
 * to the listener and dismisses the sheet. The dialog and its handlers live as long as this
 * object, so the listener can be set before or after the first show.
 */
package com.privetor.yidian.ui.dynamic.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.privetor.yidian.R
import com.privetor.yidian.listener.OnDelCommentListener
import com.google.android.material.bottomsheet.BottomSheetDialog

class FgDelCommentSheet {
    private var mContext: Activity? = null

    /**
     * Read when the delete row is tapped, not when the dialog is built, so with no listener set a
     * tap only dismisses the sheet.
     */
    private var onDelCommentListener: OnDelCommentListener? = null

    fun setDelCommentListener(onDelCommentListener: OnDelCommentListener) {
        this.onDelCommentListener = onDelCommentListener
    }

    private var sheetDialog: BottomSheetDialog? = null

    /**
     * Overwritten on every showBottomDialog call. The delete handler reads this field rather than
     * the first call's argument, so it reports the position from the most recent show.
     */
    private var currentPosition: Int = 0


    /**
     * The dialog is built only on the first call; the click handler uses the latest call's position.
     * Later calls just show the same dialog again. mContext must be an Activity or the cast
     * throws.
     */
    fun showBottomDialog(
        mContext: Context,
        position: Int
    ) {
        this.mContext = mContext as Activity?
        currentPosition = position
        if (sheetDialog == null) {
            sheetDialog = BottomSheetDialog(mContext);
            val view = View.inflate(mContext, R.layout.layout_del_dyn_sheet, null)
            sheetDialog!!.setContentView(view)

            val delLayout = view.findViewById<LinearLayout>(R.id.del_dyn_layout)
            val editLayout = view.findViewById<LinearLayout>(R.id.edit_dyn_layout)
            val ivDismiss = view.findViewById<AppCompatImageView>(R.id.del_sheet_iv)
            val tvDel = view.findViewById<AppCompatTextView>(R.id.del_dyn_tv)

            tvDel.text = "删除评论"
            // With the edit row hidden, the delete row and the dismiss icon are the only actions
            // left in the shared layout.
            editLayout.visibility = View.GONE

            delLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    onDelCommentListener?.delComment(currentPosition)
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


}
