/*
 * Edits one profile text field, picked by the "type" intent extra: 0 edits the nickname with an
 * 8-character limit, and 1 edits the signature with a 50-character limit. initData fills the
 * editor from the "content" extra. onTextChanged cuts input that goes over the limit. On submit,
 * the text is passed through StringUtil.replaceSpace and sent to the view model's updateUser,
 * unless it equals the original value or the network is unavailable. When uiModel reports success,
 * the type and new text are posted to the shared companion updateModel and the screen closes; an
 * error is shown as a toast.
 */
package com.privetor.yidian.ui.mine

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.UpdateUserModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.toast
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_update_name.*

class UpdateUserNameActivity : BaseVMActivity<UserViewModel>(), OnLazyClickListener, TextWatcher {

    // Only 0 and 1 are handled by initData and onLazyClick.
    private var type = 0
    private var content: String? = null
    // Kept so submit can reject an entry that has not changed; it is compared with the processed
    // editor text, not the raw text.
    private var oldContent: String? = null
    // Set only by initData and read in onTextChanged.
    private var maxLen = 0

    companion object {
        /**
         * Lives in the companion, so it outlives this activity; observers elsewhere receive
         * UpdateUserModel(type, text) after a successful update.
         */
        val updateModel = CleanLiveData<UpdateUserModel>()
    }

    override fun initView() {
        setStatusBar()
        openSoftInput(update_edit)
    }

    override fun initData() {
        type = intent.getIntExtra("type", 0)
        content = intent.getStringExtra("content")
        oldContent = content
        when (type) {
            0 -> {
                maxLen = 8
                title_tv.text = "昵称"
                update_edit.hint = "新的昵称"
            }
            1 -> {
                maxLen = 50
                title_tv.text = "签名"
                update_edit.hint = "个性签名"
            }
        }

        // Null or empty content leaves the editor blank with the hint showing; otherwise the
        // cursor goes to the end of the text.
        if (content != null && content!!.isNotEmpty()) {
            update_edit.setText(content)
            update_edit.setSelection(update_edit.text!!.length)
        }

    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        submit_btn.setOnClickListener(this)
        update_edit.addTextChangedListener(this)
    }

    /**
     * 沉浸式状态栏
     */
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_update_name
    }

    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // Every emission shows the loading indicator first; each branch below cancels it.
        mViewModel?.uiModel?.observe(this, Observer {
            showLoading()
            it.showSuccess?.let {
                cancelLoading()
                // Re-reads the editor rather than the submitted bean, so it matches what was sent
                // only if the text was not edited while the request ran.
                updateModel.value = UpdateUserModel(this.type, StringUtil.replaceSpace(update_edit.text.toString()))
                finish()
            }
            it.showError?.let {
                cancelLoading()
                toast(it)
            }
        })
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
            R.id.submit_btn -> {
                // The same processed text is used both for the unchanged check and for the
                // request.
                val tempContent = StringUtil.replaceSpace(update_edit.text.toString())
                if (tempContent == oldContent) {
                    when (type) {
                        0 -> longToast("新昵称与旧昵称一致")
                        1 -> longToast("新签名与旧签名一致")
                    }
                    return
                }
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                   val bean = when (type) {
                        0 -> {
                            // The nickname goes in the seventh argument with a final 1, and the
                            // signature in the ninth with a final 5; all other arguments are
                            // blanks or zeros.
                            UserPostBean(0, "", "", 0.0, "", 0.0, tempContent, 0, "", 0, 1)
                        }
                        1 -> {
                            UserPostBean(0, "", "", 0.0, "", 0.0, "", 0, tempContent, 0, 5)
                        }
                        else -> {
                            null
                        }
                    }
                    mViewModel?.updateUser(bean!!)
                } else {
                    longToast(resources.getString(R.string.net_error_txt))
                }
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the editor directly instead of s.
        val editable = update_edit.text!!
        val len = editable.length
        // Example: maxLen 8 and a paste leaves 10 characters, so the text is cut to the first 8.
        // The setText call runs this method again, but at length 8 nothing more happens.
        if (len > maxLen) {
            when (type) {
                0 -> longToast("昵称不能超过${maxLen}字")
                1 -> longToast("签名不能超过${maxLen}字")
            }
            // The cursor is saved before setText moves it, then clamped to the new length, so a
            // cursor at 10 ends at 8.
            val selEndIndex: Int = android.text.Selection.getSelectionEnd(editable)
            val str = editable.toString()
            //新字符串
            val newStr = str.substring(0, maxLen)
            update_edit.setText(newStr)
            val newEditable = update_edit.text
            //旧光标位置超过字符串长度
            val end = if (selEndIndex > newEditable!!.length) {
                newEditable.length
            } else {
                selEndIndex
            }
            Selection.setSelection(newEditable, end)
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

}
