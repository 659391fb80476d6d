/*
 * Settings screen that shows and edits the user's message-notification flag, shows and clears the
 * app's cached data size, logs out, and opens the blacklist, about and privacy screens. The base
 * activity's hooks load the stored user into the switch and the cache label. Clicks and switch
 * toggles become requests on UserViewModel. Their results come back through one uiModel observer:
 * a success saves a pending notification change through UserManager, an error puts the switch
 * back, and showType 1 ends the session.
 */
package com.privetor.yidian.ui.mine

import android.os.Handler
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Switch
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.ext.loge
import com.privetor.yidian.listener.OnClearCacheListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.mine.fragment.dialog.FgClearCacheDialog
import com.privetor.yidian.util.CacheUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.chat.EMClient

class SettingActivity :BaseVMActivity<UserViewModel>(),
    OnLazyClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Copy of the stored user taken in initData; notification changes are written into it and
     * saved back through UserManager.
     */
    private var user:UserModel?=null
    /**
     * Value sent by the last switch toggle that has no answer yet, 1 for on and 0 for off. Null
     * means no toggle request is waiting, which lets the observer tell notification results apart
     * from other uiModel results.
     */
    private var pendingMsgNotify: Int? = null
    override fun initView() {
        setStatusBar()
    }

    override fun initData() {
         // Must run before setUserData, which reads user; a null user leaves the switch off.
         user=UserManager.getInstance().user
        setUserData()
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_setting
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvLoginOut).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.re_clean_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.re_black_layout).setOnClickListener (this)
        findViewById<RelativeLayout>(R.id.re_about_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.privacy_layout).setOnClickListener(this)
        findViewById<Switch>(R.id.msg_switch).setOnCheckedChangeListener (this)
    }

    override fun providerVMClass(): Class<UserViewModel> =UserViewModel::class.java


    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModel?.observe(this, Observer {
            when {
                it.showSuccess != null -> {
                    // The switch's new value is saved locally only once the server accepted it.
                    pendingMsgNotify?.let { type ->
                        pendingMsgNotify = null
                        user?.messageNotify = type
                        UserManager.getInstance().saveUser(user!!)
                    }
                }
            }
            // Checked apart from the success branch. The chat client is logged out first, then the
            // local user is cleared, and the splash screen replaces this one.
            if (it.showType==1){
                EMClient.getInstance().logout(true)
                UserManager.getInstance().logout()
                RouteManager.getInstance().toSplash(this@SettingActivity)
                finish()
            }
            if (it.showError  != null) {
                loge(it.showError!!)
                // With no pending toggle the error came from another request, so the switch is
                // left alone. Otherwise setUserData restores the switch from the stored value,
                // which was never changed.
                if (pendingMsgNotify != null) {
                    pendingMsgNotify = null
                    setUserData()
                }
            }
        })
    }

    override fun onLazyClick(v: View) {
        when(v.id){
            R.id.ivBack->finish()
            R.id.tvLoginOut->{
                // Logout is only requested when the network is up; otherwise the tap does nothing.
                if (NetWorkUtils.isNetworkAvailable(this)){
                    mViewModel?.outLogin()
                }
            }
            R.id.re_clean_layout->{

                FgClearCacheDialog().run {
                    show(supportFragmentManager,"clearCache")
                    // The listener is attached right after show, and the dialog calls clearCache
                    // through it.
                    setListener(object :OnClearCacheListener{
                        override fun clearCache() {
                            // After a one-second delay on the main thread, the loading indicator
                            // is dismissed, app data is deleted and the label is worked out again
                            // from the new size.
                            Handler().postDelayed({
                                cancelLoading()
                                CacheUtils.cleanApplicationFileData(this@SettingActivity)
                                findViewById<AppCompatTextView>(R.id.clean_tv).text= CacheUtils.byteToM(CacheUtils.getApplicationDataSize(this@SettingActivity))
                            },1000)
                        }

                    })
                }

            }
            R.id.re_black_layout->{
                RouteManager.getInstance().toBlackList(this)
            }
            R.id.re_about_layout->{
                RouteManager.getInstance().toActAbout(this)
            }
            R.id.privacy_layout->{
                RouteManager.getInstance().toPrivacyActivity(this)
            }
        }
    }

    private  fun setStatusBar(){
        mImmersionBar= ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(findViewById<ConstraintLayout>(R.id.title_layout))?.init()
    }

    private fun setUserData(){
        // Checked only when messageNotify is exactly 1; any other value, or a null user, shows the
        // switch off.
        findViewById<Switch>(R.id.msg_switch).isChecked=user?.messageNotify==1
        findViewById<AppCompatTextView>(R.id.clean_tv).text= CacheUtils.byteToM(CacheUtils.getApplicationDataSize(this))
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only presses by the user go on, so setting isChecked from setUserData does not send a
        // request.
        if (!buttonView!!.isPressed) return
        findViewById<Switch>(R.id.msg_switch).isChecked= isChecked
        // When offline, no request is sent and pendingMsgNotify keeps its old value.
        if (NetWorkUtils.isNetworkAvailable(this)){
            pendingMsgNotify = if (findViewById<Switch>(R.id.msg_switch).isChecked)1 else 0
            mViewModel?.msgNotify(pendingMsgNotify!!)
        }
    }

}
