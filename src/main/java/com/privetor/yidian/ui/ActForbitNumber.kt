/*
 * Shows the ban notice as a full-window activity whose only action, the know button, closes it.
 * initView clears the decor padding and stretches the window to match parent, centred.
 * initListener wires the button to this class. A click goes through OnLazyClickListener's default
 * onClick before onLazyClick finishes the activity.
 */
package com.privetor.yidian.ui

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.util.OnLazyClickListener

class ActForbitNumber : BaseActivity<BaseViewModel>(), OnLazyClickListener {
    override fun onClick(v: View?) {
        return super<OnLazyClickListener>.onClick(v)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_app_ban
    }

    override fun initData() {
    }

    override fun initView() {
        setViewCenter()
    }

    override fun initListener() {
        findViewById<AppCompatTextView>(R.id.know_btn).setOnClickListener(this)
    }

    //设置视图居中
    private fun setViewCenter() {
        val win = this.window
        // Zero padding lets the layout reach the window edges once the size is set to match parent
        // below.
        win.decorView.setPadding(0, 0, 0, 0)

        val wlp: WindowManager.LayoutParams = win.attributes
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT
        wlp.gravity = Gravity.CENTER
        win.attributes = wlp
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.know_btn -> {
                finish()
            }
        }
    }
}
