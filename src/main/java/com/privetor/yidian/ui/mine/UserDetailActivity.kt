/*
 * Shows the user page by placing an FgUser fragment, built from the "userId" extra (0 when
 * missing), into fragment_layout during initView. It also reports resume and pause to
 * MobclickAgent for analytics.
 */
package com.privetor.yidian.ui.mine

import androidx.fragment.app.FragmentManager
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.ui.mine.fragment.FgUser
import com.umeng.analytics.MobclickAgent

class UserDetailActivity : BaseVMActivity<UserViewModel>() {

    private var userId = 0L

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun initView() {
        userId = intent.getLongExtra("userId", 0)
        setViewFragment()
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    private fun setViewFragment() {
        val fm: FragmentManager = supportFragmentManager
        // When a fragment is already in the container, for example after recreation, no second one
        // is added.
        if (fm.findFragmentById(R.id.fragment_layout) != null) return
        val transaction = fm.beginTransaction()
        var fgUser = FgUser().newInstance(userId)
        if (!fgUser.isAdded) {
            transaction.add(R.id.fragment_layout, fgUser)
        }
        transaction.show(fgUser)
        // Allows the commit even after the state has been saved, at the cost of the transaction
        // possibly being lost on restore.
        transaction.commitAllowingStateLoss()
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_user_detail
    }

}
