/*
 * Hosts the FgMine fragment in fragment_layout and reports resume and pause to MobclickAgent. The
 * fragment is added once from initView; initData and initListener do nothing.
 */
package com.privetor.yidian.ui.mine

import androidx.fragment.app.Fragment

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.ui.mine.fragment.FgMine
import com.umeng.analytics.MobclickAgent

class MineUserActivity : BaseVMActivity<BaseViewModel>() {

    override fun getLayoutResId(): Int = R.layout.act_user_detail

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun initView() {
        setViewFragment()
    }

    private fun setViewFragment() {
        val fragmentManager = supportFragmentManager
        // When the container already holds a fragment, such as one restored after recreation,
        // nothing new is added.
        if (fragmentManager.findFragmentById(R.id.fragment_layout) != null) return
        val fragmentTransaction = fragmentManager.beginTransaction()
        val fragment: Fragment = FgMine().newInstance()
        if (!fragment.isAdded) {
            fragmentTransaction.add(R.id.fragment_layout, fragment)
        }
        fragmentTransaction.show(fragment)
        // commitAllowingStateLoss lets the transaction commit even after state has been saved,
        // accepting that it may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
