/*
 * Shows a single switch for the user's age-privacy setting and sends each change the user makes to
 * the server through `UserViewModel.ageNotify`. The stored user from `UserManager` sets the
 * switch's starting state. The requested value waits in `pendingAgePrivacy` until the view model
 * reports the result. On success that value is saved to the user; on error the switch is reset
 * from the stored user.
 */
package com.privetor.yidian.ui.mine

import android.view.View
import android.widget.CompoundButton

import androidx.lifecycle.Observer

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.ext.loge
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_privacy_setting.*

class PrivacyActivity : BaseVMActivity<UserViewModel>(), OnLazyClickListener,
    CompoundButton.OnCheckedChangeListener {
    private var user: UserModel? = null
    // Non-null only while an age-privacy request is waiting for a reply, so replies to other
    // requests on `uiModel` leave the user alone.
    private var pendingAgePrivacy: Int? = null

    override fun initView() {
        setStatusBar()
    }

    override fun initData() {
        user = UserManager.getInstance().user
        setUserData()
    }

    override fun initListener() {
        ivBack.setOnClickListener(this)
        age_switch.setOnCheckedChangeListener(this)
    }

    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModel?.observe(this, Observer {
            it.showSuccess?.let {
                // Success writes the pending value into the cached user and saves it, then clears
                // the pending marker.
                pendingAgePrivacy?.let { type ->
                    pendingAgePrivacy = null
                    user?.agePrivacy = type
                    UserManager.getInstance().saveUser(user!!)
                }
            }
            it.showError?.let {
                it.loge()
                if (pendingAgePrivacy != null) {
                    pendingAgePrivacy = null
                    setUserData()
                }
            }
        })
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    private fun setUserData() {
        // The switch is on when agePrivacy is 0. It is off for any other value, or when there is
        // no user.
        age_switch.isChecked = null != user && user!!.agePrivacy == 0
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Setting `isChecked` from code, as `setUserData` does on error, also fires this listener.
        // Only a change the user pressed goes on to send a request.
        if (!buttonView!!.isPressed) {
            return
        }
        age_switch.isChecked = isChecked
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // The switch state is inverted into the request type: on sends 0 and off sends 1, the
            // same mapping `setUserData` reads back.
            val type = if (!age_switch.isChecked) 1 else 0
            pendingAgePrivacy = type
            mViewModel?.ageNotify(type)
            // The local user is updated and saved once the request succeeds; on error the switch
            // is reset to the stored value. A null user throws at the `!!`.
        }
    }

    override fun getLayoutResId(): Int = R.layout.act_privacy_setting
}
