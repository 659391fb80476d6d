/*
 * Builds and shows a bottom-sheet dialog for typing a reply, and also acts as the TextWatcher that
 * caps the reply's length. The dialog, its EditText and all of their listeners are created on the
 * first showBottomDialog call only; later calls just show the same dialog, so the hint, preset
 * text and keyboard request from that first call stay in place. setIsBB must therefore be called
 * before the first show to affect the hint. The listener is read at click or dismiss time, so it
 * can be set at any point. Text reaches OnEditCompleteListener through editComplete on send and
 * through onDismiss on every close.
 */
package com.privetor.yidian.ui.dynamic.square.fragment.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import com.privetor.yidian.R
import com.privetor.yidian.listener.OnEditCompleteListener
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.StringUtil
import com.google.android.material.bottomsheet.BottomSheetDialog

class FgEditCommentSheet : TextWatcher {
    private var mContext: Activity? = null
    private var listener: OnEditCompleteListener? = null
    private var sheetDialog: BottomSheetDialog? = null
    private var editReply: EditText? = null
    /**
     * isBB is read only while the dialog is first built; maxLength is read on every text change,
     * so a later setIsBB still raises the cap to 70.
     */
    private var isBB = false
    /**
     * 最 大 输 入 字 数

     */
    private var maxLength = 50

    fun setListener(listener: OnEditCompleteListener) {
        this.listener = listener
    }

    /**
     * 设置 吧 币 聊天框的信息
     *
     * @param isBB
     */
    fun setIsBB(isBB: Boolean) {
        this.isBB = isBB
        maxLength = 70
    }

    /**
     * 显示评论弹窗
     *
     * @param mContext        Context
     * @param replyName      要评论的回复人的姓名
     * @param commentContent 评论信息
     */
    fun showBottomDialog(mContext: Context, replyName: String?, commentContent: String?) {
        // The context is cast to Activity, so callers must pass an Activity.
        this.mContext = mContext as Activity
        if (sheetDialog == null) {//底部弹出dialog
            sheetDialog = BottomSheetDialog(mContext, R.style.BottomSheetEdit)
            val view: View = View.inflate(mContext, R.layout.layout_edit_comment, null)
            sheetDialog!!.setContentView(view)
            editReply = view.findViewById(R.id.editReply)
            if (editReply != null) {
                // Registering this object as the watcher lets onTextChanged enforce maxLength both
                // on typing and on the preset text set further down.
                editReply!!.addTextChangedListener(this)
            }

            //设置hint
            if (isBB) {
                // In isBB mode an empty or null replyName gives a generic prompt instead of naming
                // the person.
                if (TextUtils.isEmpty(replyName)) {
                    editReply!!.hint = "我来说几句"
                } else {
                    editReply!!.hint = "回复 $replyName"
                }
            } else {
                editReply!!.hint = "回复 $replyName"
            }

            //是否设置了默认文案？
            if (!TextUtils.isEmpty(commentContent)) {
                editReply!!.setText(commentContent)
                // Moves the cursor to the end of the preset text, so typing continues after it.
                editReply!!.setSelection(editReply!!.text.length)
            }

            //发送评论
            val tvSend: AppCompatTextView = view.findViewById(R.id.tvSend)
            tvSend.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Text that is empty after StringUtil.replaceSpace is not sent, and the sheet
                    // stays open.
                    if (StringUtil.replaceSpace(editReply!!.text.toString()).isEmpty()) {
                        return
                    }
                    if (listener != null) {
                        listener!!.editComplete(StringUtil.replaceSpace(editReply!!.text.toString()))
                    }
                    // Dismissing here also triggers the dismiss listener below, so after a send
                    // the listener receives onDismiss with the same text as editComplete.
                    sheetDialog!!.dismiss()
                }

            })

            //设置弹框软件区域背景透明
            val window: Window? = sheetDialog!!.window
            if (window != null) {
                val bottomSheetInternal: View? =
                    window.findViewById(R.id.design_bottom_sheet)
                if (bottomSheetInternal != null) {
                    // Clears the background of the sheet container, so only the inflated layout's
                    // own background shows.
                    bottomSheetInternal.setBackgroundResource(android.R.color.transparent)
                }
            }

            sheetDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface) {
                    if (listener != null) {
                        // Runs on every close, whether by send, back or an outside tap, and passes
                        // the current text as filtered by StringUtil.replaceSpace.
                        listener!!.onDismiss(StringUtil.replaceSpace(editReply!!.text.toString()))
                    }
                }

            })
            //打开软键盘
            openSoftInput(mContext, editReply!!)
        }
        // Shows the sheet on every call, whether it was just built or is being reused.
        sheetDialog!!.show()
    }


    /**
     * 打开软键盘
     */
    private fun openSoftInput(mContext: Context, edit: EditText) {
        //设置可获得焦点
        edit.requestFocus()
        //上一个方法一起使用 弹起输入法
        val inputMethodManager: InputMethodManager =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The requestFocus call above has to come first, because the keyboard is shown for the
        // focused view.
        inputMethodManager.showSoftInput(edit, 0)
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftInput(mContext: Context, editReply: EditText) {
        val inputMethodManager: InputMethodManager =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the EditText's window token to close the keyboard, then removes focus from the
        // field.
        inputMethodManager.hideSoftInputFromWindow(editReply.windowToken, 0)
        editReply.clearFocus()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Enforces maxLength by cutting the text to its first maxLength characters. Example with 50:
     * pasting at the end to reach 55 with the cursor at 55 keeps characters 0 to 49, moves the
     * cursor to 50 and shows the toast. Inserting in the middle with the cursor at 15 drops the
     * tail instead, keeps the cursor at 15 and shows no toast. The inner setText runs this method
     * again, but the length is then 50, so it stops there.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val editable: Editable? = editReply!!.text
        val len: Int? = editable?.length
        if (len!! > maxLength) {
            val selEndIndex: Int = Selection.getSelectionEnd(editable)
            //截取新字符串
            val newStr: String = editable!!.toString().substring(0, maxLength)
            editReply?.setText(newStr)
            val newEditable: Editable = editReply?.text!!

            val newLen: Int = newEditable.length
            if (selEndIndex > newLen) {
                Selection.setSelection(newEditable, newLen)
                AlertUtil.showToast("回复字数最大" + maxLength + "个字")
            } else {
                Selection.setSelection(newEditable, selEndIndex)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

}
