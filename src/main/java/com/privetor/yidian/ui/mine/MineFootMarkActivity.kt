/*
 * Hosts an FgMineFootMark fragment in fragment_layout under a title bar with dark status-bar text
 * and a back button that closes the screen. initData is empty, so the activity loads nothing
 * itself and all list content comes from the fragment.
 */
package com.privetor.yidian.ui.mine

import android.view.View

import androidx.fragment.app.Fragment

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.ui.mine.fragment.FgMineFootMark
import com.privetor.yidian.util.OnLazyClickListener
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_mine_foot_mark.*

class MineFootMarkActivity : BaseVMActivity<BaseViewModel>(), OnLazyClickListener {

    override fun initView() {
        setStatusBar()
        setViewFragment()
    }

    override fun initListener() {
        ivBack.setOnClickListener(this)
    }

    override fun initData() {

    }

    // titleBar(title_layout) moves the title layout down by the status bar height so the two do
    // not overlap.
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    private fun setViewFragment() {
        val trans = supportFragmentManager.beginTransaction()
        // A fragment already in the container is reused; otherwise a fresh instance is added and shown
        // in one transaction.
        val fragment: Fragment = supportFragmentManager.findFragmentById(R.id.fragment_layout)
            ?: FgMineFootMark().newInstance() as Fragment
        // This skips the add when the lookup found a fragment that is already attached, so no
        // second copy is created.
        if (!fragment.isAdded) {
            trans.add(R.id.fragment_layout, fragment)
        }
        trans.show(fragment)
        // Allowing state loss avoids an IllegalStateException when this commits after the activity
        // state was saved, but the change is then not kept in that saved state.
        trans.commitAllowingStateLoss()
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_mine_foot_mark
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
        }
    }
}
