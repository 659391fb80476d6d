/*
 * Builds and shows a bottom-sheet dialog for writing a comment of at most 50 characters, and
 * reports the result through OnEditCompleteListener. showBottomDialog inflates the layout, fills
 * in any existing comment, wires up publish and dismiss, then opens the keyboard. The class also
 * acts as the EditText's TextWatcher and cuts off longer input. Publish passes trimmed, non-blank
 * text to editComplete and then dismisses. That dismissal also fires onDismiss, so after a publish
 * both callbacks run, in that order.
 */
package com.privetor.yidian.ui.dynamic.square.fragment

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.privetor.yidian.R
import com.privetor.yidian.listener.OnEditCompleteListener
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.widget.KeyBoardBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.layout_recommend_edit_comment.view.*

class FgRecommendEditCommentSheet : TextWatcher {

    private var mContext: Activity? = null
    // Both lateinit fields are assigned only in showBottomDialog, and the watcher is attached
    // after editComment is set.
    private lateinit var sheetDialog: BottomSheetDialog
    lateinit var editComment: EditText
    // Limit on the number of characters the comment may hold.
    private var maxLength = 50
    private var listener: OnEditCompleteListener? = null

    fun setListener(listener: OnEditCompleteListener) {
        this.listener = listener
    }

    /**
     *展示dialog
     */
    fun showBottomDialog(mContext: Context, commentContent: String?) {
        // A Context that is not an Activity makes this cast throw ClassCastException.
        this.mContext = mContext as Activity
        sheetDialog = KeyBoardBottomSheetDialog(mContext, R.style.BottomSheetEdit)
        val view = View.inflate(mContext, R.layout.layout_recommend_edit_comment, null)
        sheetDialog.setContentView(view)
        editComment = view.findViewById(R.id.editComment)
        editComment.addTextChangedListener(this)
        editComment.hint = "赞美之词，滔滔不绝..."
        if (!TextUtils.isEmpty(commentContent)) {
            editComment.setText(commentContent)
            editComment.setSelection(editComment.text.length)
        }
        view.publish_btn.setOnClickListener {
            // Blank or whitespace-only input is ignored, and the sheet stays open.
            if (editComment.text.toString().trim().isEmpty()) {
                return@setOnClickListener
            }
            listener?.editComplete(editComment.text.toString().trim())
            sheetDialog.dismiss()
        }
        // Clears the background of the material design_bottom_sheet container so that only the
        // inflated layout's own background shows.
        sheetDialog.window?.findViewById<View>(com.privetor.yidian.R.id.design_bottom_sheet)
                ?.setBackgroundResource(android.R.color.transparent)
        sheetDialog.setOnDismissListener {
            // Also runs after a publish, because publish dismisses the sheet.
            listener?.onDismiss(editComment.text.toString().trim())
        }
        openSoftInput(mContext, editComment)
        sheetDialog.show()

    }

    private fun openSoftInput(mContext: Context, edit: EditText) {
        edit.requestFocus()
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit, 0)
    }

    override fun onTextChanged(content: CharSequence, start: Int, before: Int, count: Int) {
        val editable = editComment.text
        val len = editable.length

        // Example: pasting 60 characters into an empty field gives len 60, which is cut to the
        // first 50. The setText call fires this method again with len 50, which fails the check,
        // so there is no loop.
        if (len > maxLength) {
            var selEndIndex = Selection.getSelectionEnd(editable)
            val str = editable.toString()
            //截取新字符串
            val newStr = str.substring(0, maxLength)
            editComment.setText(newStr)
            val newEditable = editComment.text

            //新字符串的长度
            val newLen = newEditable.length
            //旧光标位置超过字符串长度
            val selectionEndIndex = if (selEndIndex > newLen) {
                selEndIndex = newEditable.length
                AlertUtil.showToast("回复字数最大${maxLength}个字")
                selEndIndex
            } else {
                // A cursor inside the kept text stays where it was, with no toast.
                selEndIndex
            }
            //设置新光标所在的位置
            Selection.setSelection(newEditable, selectionEndIndex)
        }
    }

    override fun beforeTextChanged(content: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(content: Editable?) {

    }
}
