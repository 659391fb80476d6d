/*
 * Collects a nickname of at most 8 characters and sends it to the server through UserViewModel.
 * While the user types, onTextChanged cuts longer text down to 8 characters. On next, the input is
 * trimmed and checked for being empty before updateUser is called. On success, the observer saves
 * the trimmed name into the user cached by UserManager and calls onNextListener. On error, it
 * resets the button and shows the message.
 */
package com.privetor.yidian.ui.login.fragment

import android.os.Handler
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.Gravity
import android.view.View

import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.listener.OnNextListener
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.longToast
import com.privetor.yidian.manager.UserManager
import kotlinx.android.synthetic.main.fragment_name.*

class FgUserName : BaseLazyFragment<UserViewModel>(), OnLazyClickListener, TextWatcher {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_name
    }

    var onNextListener: OnNextListener? = null

    override fun onResume() {
        super.onResume()
        // Opens the keyboard every time the fragment resumes, including when the user comes back
        // from another screen.
        openSoftInput(user_name_edit)
    }

    override fun initView() {

        Handler().postDelayed({
            translate()
        }, 300)

        next_btn.setOnClickListener(this)
    }

    override fun initData() {
        // Registers this fragment as the watcher, so onTextChanged enforces the length limit on
        // every edit.
        user_name_edit.addTextChangedListener(this)
    }

    override fun onLazyLoad() {

    }

    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun startObserve() {
        mViewModel?.uiModelLiveData?.observe(this, Observer { uiModel ->
            (uiModel.showSuccess)?.let {
                when (uiModel.showType) {
                    0 -> {
                        val userBean = UserManager.getInstance().user
                        // The name is saved trimmed, the same as the value that was sent in the
                        // request.
                        userBean?.name = user_name_edit.text.toString().trim()
                        if (userBean != null)
                            UserManager.getInstance().saveUser(userBean)

                        // Called with null only after the update succeeds and the name is saved
                        // locally.
                        onNextListener?.next(null)
                    }
                    else -> {}
                }
            }
            uiModel.showError?.let { error ->
                next_btn.resetView()

                activity?.longToast(error)
            }
        })
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.next_btn -> {
                // Hides the keyboard before validation, so it is closed whether the input is
                // accepted or rejected.
                hideSoftInput(user_name_edit)
                next_btn.beginScale(R.anim.anim_btn_scale)
                // Trimming makes whitespace-only input count as empty. For example, "   " becomes
                // "" and goes to the reset-and-toast branch.
                val inputName = user_name_edit.text.toString().trim()
                if (inputName.isNotEmpty()) {

                    if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                        // Only the name slot carries a value here, and sex is passed as 0. The
                        // last argument is 1, while the sex screen passes 0.
                        val userPostBean = UserPostBean(
                            0,
                            "",
                            "",
                            0.toDouble(),
                            "",
                            0.toDouble(),
                            inputName,
                            0,
                            "",
                            0,
                            1
                        )
                        next_btn.loadingView()
                        mViewModel?.updateUser(userPostBean)
                    } else {
                        activity?.longToast(resources.getString(R.string.net_error_txt))
                    }
                } else {
                    // The button is reset here so that the press animation does not leave it in a
                    // changed state when there is no name.
                    next_btn.resetView()
                    activity?.longToast(resources.getString(R.string.txt_no_username))
                }


            }
        }
    }

    private fun translate() {
        TransitionManager.beginDelayedTransition(
            parent_layout,
            Slide(Gravity.RIGHT)
        )
        name_tv.visibility = View.VISIBLE
        user_name_edit.visibility = View.VISIBLE
        next_btn.visibility = View.VISIBLE

    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {
        val editableText = user_name_edit.text!!
        // Length counts characters as the Editable holds them. Pasting 10 characters gives length
        // 10, so the text is cut to its first 8. The setText call runs this watcher again, but
        // then the length is 8 and nothing more is cut.
        if (editableText.length > 8) {
            showToast("昵称不能超过8个字")
            // The cursor position is read before setText because setText replaces the text and
            // moves the selection.
            val selEndIndex = Selection.getSelectionEnd(editableText)
            val newStr = editableText.toString().substring(0, 8)
            user_name_edit.setText(newStr)
            val newEditable = user_name_edit.text!!
            val newLen = newEditable.length
            // Keeps the cursor inside the shorter text. A cursor at 10 is moved to 8, the new
            // length, while a cursor at 3 stays at 3.
            if (selEndIndex > newLen) {
                Selection.setSelection(
                    newEditable,
                    newEditable.length
                )
            } else {
                Selection.setSelection(
                    newEditable,
                    selEndIndex
                )
            }
        }
    }
}
