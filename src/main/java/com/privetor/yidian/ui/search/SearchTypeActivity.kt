/*
 * Search entry screen for one search type, read from the "searchType" intent extra, which picks
 * the input hint and is passed on when searching. Typing drives afterTextChanged, which shows or
 * hides the clear button. The keyboard's search action publishes the processed query to the shared
 * companion LiveData and then routes to the search list screen with the same type. Closing the
 * screen also hides the keyboard.
 */
package com.privetor.yidian.ui.search

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.ext.hideKeyboard
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_search_type.*

class SearchTypeActivity : BaseVMActivity<BaseViewModel>(), OnLazyClickListener, TextWatcher {
    companion object {
        /**
         * Held in the companion, so it outlives any single instance, and observers elsewhere see
         * the last query submitted here.
         */
        val searchContent: CleanLiveData<String> = CleanLiveData<String>()
    }

    // Stays 0 until initData runs. It becomes -1 when the extra is missing.
    private var searchType: Int = 0

    override fun getLayoutResId(): Int {
        return R.layout.act_search_type
    }

    override fun initView() {
        setStatusBar()
        setEditSearch()
        openSoftInput(search_tv)
    }

    override fun initData() {
        searchType = intent.getIntExtra("searchType", -1);
        // Any value other than 1, 2 or 3 (such as the -1 default) keeps the hint set in the
        // layout.
        when (searchType) {
            1 -> {
                search_tv.hint = "\u641c\u7d22\u5173\u4e8e\u5708\u5b50\u7684\u5185\u5bb9"
            }
            2 -> {
                search_tv.hint = "\u641c\u7d22\u5173\u4e8e\u7528\u6237\u7684\u5185\u5bb9"
            }
            3 -> {
                search_tv.hint = "\u641c\u7d22\u5173\u4e8e\u52a8\u6001\u7684\u5185\u5bb9"
            }
        }
    }

    override fun initListener() {
        ivBack.setOnClickListener(this)
        search_content_del.setOnClickListener(this)
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(toolbar)?.keyboardEnable(true)?.init()
    }

    private fun setEditSearch() {
        search_tv.addTextChangedListener(this)
        search_tv.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Text made only of whitespace counts as blank, so nothing is published and no
                    // navigation happens.
                    if (search_tv.text.isBlank()) return false
                    searchContent.value = StringUtil.replaceSpace(search_tv.text.toString())

                    RouteManager.instance.toActSearchList(this@SearchTypeActivity,searchType,StringUtil.replaceSpace(search_tv.text.toString()))
                }
                // Returns false for every action, so the event is never reported as consumed.
                return false
            }
        })
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.search_content_del -> {
                // Clearing the text fires afterTextChanged with an empty value, which hides this
                // button again.
                search_tv.setText("")
            }
        }
    }

    override fun finish() {
        super.finish()
        hideKeyboard()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The !! throws if the editor ever passes null.
        if (s!!.isNotEmpty()) {
            // Shows the button only when it is GONE. Empty text always sets it to GONE.
            if (search_content_del.visibility == View.GONE) {
                search_content_del.visibility = View.VISIBLE
            }
        } else {
            search_content_del.visibility = View.GONE
        }
    }
}
