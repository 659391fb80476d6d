/*
 * Chat settings screen for the one user passed in the "user" intent extra. It shows the
 * delete-friend button for mutual followers, mirrors and toggles that user's chat SDK blacklist
 * entry, and opens the synastry and report screens. Deleting a friend goes from a confirmation
 * dialog to UserViewModel.delFriend. The view model's uiModelLiveData result then removes the
 * local conversation and contact, posts the id on the shared delFriendLiveData and closes the
 * screen. The handlers rely on initData having set userId; those that unwrap it with !! throw if
 * it is still null.
 */
package com.privetor.yidian.ui.msg

import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnDelFriendListener
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.livedata.ChatFinishModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.DelChatFriendLiveData
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.mine.fragment.dialog.FgDelFriendDialog
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.toast
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.chat.EMClient
import kotlinx.android.synthetic.main.act_chat_setting.*

/**
 *@describtion聊天设置
 **/
class ChatSettingActivity : BaseVMActivity<UserViewModel>(), OnLazyClickListener,
    CompoundButton.OnCheckedChangeListener {

    // Set only in initData from the "user" extra; it stays null if the extra is missing.
    private var user: UserModel? = null
    // Copied from user. Its string form is used as the chat SDK user name for the blacklist,
    // conversation and contact calls.
    private var userId: Long? = null



    override fun initView() {
        setStatusBar()
    }

    /**
     * 设置状态栏
     */
    private fun setStatusBar() {

        // Dark status bar icons, with title_layout laid out below the status bar.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()

    }

    override fun initData() {
        user = intent.getSerializableExtra("user") as UserModel?
        userId = user?.userId

        // Only mutual followers get the delete button: both statuses must be 1. A null user or any
        // other value hides it.
        if (user?.followStatus == 1 && user?.fansStatus == 1) {
            del_friend_btn.visibility = View.VISIBLE
        } else {
            del_friend_btn.visibility = View.GONE
        }
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        synastry_iv.setOnClickListener(this)       //合盘
        del_friend_btn.setOnClickListener(this)   //删除好友
        circle_report_tv.setOnClickListener(this)    //举报
        msg_switch.setOnCheckedChangeListener(this)
        black_switch.setOnCheckedChangeListener(this)  //黑名单
        //判断是不是黑名单开关
        val blackList =
            EMClient.getInstance().contactManager().blackListUsernames
        // This runs after black_switch's listener is attached, so setting isChecked here calls
        // onCheckedChanged. The isPressed guard there keeps this startup sync from sending a
        // blacklist request.
        for (username in blackList) {
            // A match turns the switch on; without a match the switch is not changed here.
            if (username == userId.toString()) {
                black_switch.isChecked = true
            }
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
            R.id.synastry_iv -> RouteManager.instance.toSynastryDetailActivity(
                this,
                userId!!
            )
            R.id.del_friend_btn -> {
                val dialog = FgDelFriendDialog()
                dialog.show(supportFragmentManager, "FgDelFriendDialog")
                // The position argument is ignored. Confirming sends the delete request only when
                // a network is available; otherwise nothing happens.
                dialog.setListener(object :OnDelFriendListener{
                    override fun delFriend(position: Int) {
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
                            mViewModel?.delFriend(userId!!)
                        }
                    }

                })

            }
            R.id.circle_report_tv -> RouteManager.instance.toReportActivity(this, userId!!, 3)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only changes from a user's touch get past this point. Programmatic isChecked changes,
        // such as the one in initListener, are not pressed and return here.
        if (!buttonView!!.isPressed) {
            return
        }
        when (buttonView.id) {
            R.id.black_switch -> {
                black_switch.isChecked = isChecked
                // Blocking server calls that throw on failure: run off the main thread.
                Thread {
                    // These blocking SDK calls run on a new thread. Exceptions are printed and not
                    // passed on, and the switch keeps the state the user chose.
                    try {
                        if (isChecked) {
                            EMClient.getInstance().contactManager().addUserToBlackList(userId.toString(), true)
                        } else {
                            EMClient.getInstance().contactManager().removeUserFromBlackList(userId.toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }.start()
            }
            R.id.msg_switch -> {
                // msg_switch only keeps its checked state; nothing else reacts to it in this
                // class.
                msg_switch.isChecked = isChecked
            }
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.act_chat_setting
    }

    override fun providerVMClass(): Class<UserViewModel> {
        return UserViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            this?.uiModelLiveData?.observe(this@ChatSettingActivity, Observer<BaseViewModel.UIModel> { model ->
                model.apply {
                    showLoading()
                    showSuccess
                    // A showType of 0 is handled as a completed delete. The conversation is
                    // deleted with its messages (the true flag), the contact is removed, observers
                    // of delFriendLiveData get the id, and the screen closes.
                    if (showType == 0) {
                        //删除本地会话
                        EMClient.getInstance().chatManager()
                            .deleteConversation(userId.toString(), true)
                        EMClient.getInstance().contactManager()
                            .deleteContact(userId.toString())
                        //更新联系人列表
                        delFriendLiveData.value = DelChatFriendLiveData(userId!!)
                        finish()

                    }
                    // Every error, whatever its content, shows the same fixed delete-failed toast.
                    if (showError != null) {
                        toast(this@ChatSettingActivity, "删除失败")
                    }
                }
            })
        }
    }


    companion object{
        /**
         * These companion holders outlive any single activity instance, so other screens can
         * observe them.
         */
        val finishChatLiveData: CleanLiveData<ChatFinishModel> = CleanLiveData()
        val delFriendLiveData: CleanLiveData<DelChatFriendLiveData> = CleanLiveData()
    }
}
