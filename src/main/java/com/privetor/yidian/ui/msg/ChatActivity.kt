/*
 * Hosts a one-to-one chat screen. It embeds a ChatFragment built from the launching intent's
 * extras and shows the peer's name. For conversation ids other than "1" and "2", it asks
 * UserViewModel for the peer's profile and panel info. Results arrive on uiModelLiveData and
 * uiOurDynModel, where they toggle the follow banner and settings button, mark the chat layout as
 * a friend chat, hand the peer to HxEaseUIHelper and post tip messages. Shares picked in
 * FgShareUser, FgShareCircle and MsgSendLocationActivity, and close signals from
 * ChatSettingActivity, come in through their static LiveData and are handled in onChanged.
 * chatFragment has to exist before initListener runs, or the safe call skips
 * setCustomChatListener.
 */
package com.privetor.yidian.ui.msg

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.ext.hideKeyboard
import com.privetor.yidian.ext.loge
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.livedata.ChatFinishModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.DelChatFriendLiveData
import com.privetor.yidian.model.livedata.FollowUserModel
import com.privetor.yidian.model.livedata.LocationLiveModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.msg.fragment.ChatFragment
import com.privetor.yidian.ui.msg.fragment.FgShareCircle
import com.privetor.yidian.ui.msg.fragment.FgShareUser
import com.privetor.yidian.ui.msg.helper.HxEaseUIHelper
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.photo.LivePhotosHelper
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.interfaces.OnLoadCompleteMessageListener
import com.hyphenate.easeui.model.EasePanelDynamicModel
import com.hyphenate.easeui.model.EasePanelRelationModel
import com.hyphenate.easeui.modules.chat.EaseChatFragment
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.act_chat.*

class ChatActivity : BaseVMActivity<UserViewModel>(), OnLazyClickListener, EaseChatFragment.EaseChatFragmentCustomChatListener, Observer<Any> {

    // Created in initData. Every later use goes through a safe call, so any call made before it
    // exists does nothing.
    private var chatFragment: ChatFragment? = null
    // Last profile received from uiModelLiveData. It stays null until one arrives, which also
    // keeps the settings button from routing anywhere.
    private var user: UserModel? = null

    // Conversation id taken from the extras. It is also parsed with toLong as the peer's user id
    // for profile, panel and follow requests, while "1" and "2" are treated as fixed accounts.
    private var toChatUsername = ""
    private var toNickName = ""


    // Calls OnLazyClickListener's own onClick explicitly, picking it from among the inherited
    // ones; the per-view actions live in onLazyClick.
    override fun onClick(v: View) {
        super<OnLazyClickListener>.onClick(v)
    }

    override fun initView() {
        setStatusBar()
    }

    override fun initData() {
        // Kotlin's toString on a null String? gives the text "null", so a missing extra becomes
        // "null" rather than an empty string.
        toNickName = intent.extras?.getString("toUserName").toString()
        toChatUsername = intent.extras?.getString("conversationId").toString()

        // The fragment receives the same extras as the activity, so it sees the same conversation
        // id, and it is placed into chat_frame_layout.
        chatFragment = ChatFragment()
        chatFragment?.arguments = intent.extras
        supportFragmentManager.beginTransaction().add(R.id.chat_frame_layout, chatFragment!!).commit()

        // Ids "1" and "2" get a fixed title and a hidden more button, and no profile request is
        // made, so user stays null for them.
        if (toChatUsername == "1") {
            user_name_tv.text = "一点小助手"
            more_btn.visibility = View.GONE
        } else if (toChatUsername == "2") {
            user_name_tv.text = "一点小幺妹"
            more_btn.visibility = View.GONE
        } else {
            user_name_tv.text = toNickName
            //如果有网络再去处理用户信息
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // Both results are handled in startObserve, where the observers pick a branch by
                // the type of the value that comes back.
                mViewModel?.getUserInfo(toChatUsername.toLong())
                mViewModel?.getPanelFriendInfo(toChatUsername.toLong())
            }
        }

        chatFragment?.onLoadCompleteMessageListener = object : OnLoadCompleteMessageListener {
            override fun onSuccess() {
                if (toChatUsername != "1" || toChatUsername != "2") {
                    if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    }
                }

            }
        }

    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        follow_tv.setOnClickListener(this)
        more_btn.setOnClickListener(this)

        chatFragment?.setCustomChatListener(this)

        //分享消息设置
        FgShareUser.userModelLiveData.clearLiveData()
        // All five shared streams are cleared and then observed with this activity as the one
        // Observer, so each of them lands in onChanged and is told apart by value type.
        FgShareCircle.circleModelLiveData.clearLiveData()
        ChatSettingActivity.delFriendLiveData.clearLiveData()
        ChatSettingActivity.finishChatLiveData.clearLiveData()
        MsgSendLocationActivity.locationLiveData.clearLiveData()
        // The activity is the lifecycle owner here, and onDestroy also removes the same observer
        // from each of the five streams.
        FgShareCircle.circleModelLiveData.observe(this, this)
        FgShareUser.userModelLiveData.observe(this, this)
        MsgSendLocationActivity.locationLiveData.observe(this, this)
        ChatSettingActivity.delFriendLiveData.observe(this, this)
        ChatSettingActivity.finishChatLiveData.observe(this, this)
    }

    // When the new intent's "userId" differs from the open conversation, this screen closes and
    // the intent is started again, so the other chat gets its own instance. A matching id keeps
    // the current chat.
    override fun onNewIntent(intent: Intent) {
        val toUserId = intent.getStringExtra("userId")
        if (toChatUsername != toUserId) {
            this@ChatActivity.finish()
            this@ChatActivity.startActivity(intent)
        } else {
            super.onNewIntent(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_chat
    }

    /**
     * 设置一个占位View给状态栏
     */
    private fun setStatusBar() {
        // Dark status bar icons are set, and titleBar makes ImmersionBar fit title_layout under
        // the status bar.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }


    override fun providerVMClass(): Class<UserViewModel>? = UserViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        mViewModel?.run {
            this.uiModelLiveData.observe(this@ChatActivity, object : Observer<BaseViewModel.UIModel> {
                override fun onChanged(model: BaseViewModel.UIModel) {
                    // showSuccess is typed Any?, so the when below chooses a branch by the value's
                    // runtime type.
                    val resultModel: Any? = model.showSuccess
                    resultModel.run<Any?, Unit> {
                        when (this) {
                            is UserModel -> {
                                user = this
                                more_btn.visibility = View.VISIBLE
                                // The banner is hidden once followStatus is 1. Otherwise it is
                                // shown, with the text chosen by whether fansStatus is 0.
                                if (this.followStatus == 1) {
                                    follow_layout.visibility = View.GONE
                                } else {
                                    follow_layout.visibility = View.VISIBLE
                                    if (this.fansStatus == 0)
                                        follow_info_tv.text = "关注可以第一时间看到TA的实时动态"
                                    else
                                        follow_info_tv.text = "他已经关注了你，互相关注可成为好友"
                                }
                                //更新聊天界面
                                if (this.followStatus == 1 && this.fansStatus == 1) {
                                    // The layout is marked as a friend chat only when followStatus
                                    // and fansStatus are both 1. This branch never sets it back to
                                    // false.
                                    if (chatFragment != null && chatFragment?.chatLayout != null)
                                        chatFragment?.chatLayout?.setFriend(true)
                                }
                                // The EaseUser is keyed by the userId string, and for ids "1" and
                                // "2" the fixed names replace the profile name.
                                val easeUser = EaseUser(this.userId.toString())
                                when (toChatUsername) {
                                    "1" -> {
                                        easeUser.nickname = "一点小助手"
                                    }
                                    "2" -> {
                                        easeUser.nickname = "一点小幺妹"
                                    }
                                    else -> {
                                        easeUser.nickname = this.name
                                    }
                                }
                                easeUser.avatar = this.avatar
                                // Only the first userExpert entry is kept. Both a null list and an
                                // empty list leave the field null.
                                if (this.userExpert != null) {
                                    if (this.userExpert!!.isNotEmpty()) {
                                        easeUser.userExpert = this.userExpert!![0]
                                    } else {
                                        easeUser.userExpert = null
                                    }
                                } else {
                                    easeUser.userExpert = null
                                }
                                // The EaseUser is stored in HxEaseUIHelper's contact list under
                                // the same userId string used as its key.
                                HxEaseUIHelper().getInstance()?.updateContactList(this.userId.toString(), easeUser)
                            }
                            is EasePanelRelationModel -> {
                                //发送好友面板信息
                                chatFragment?.chatLayout?.sendPanelTipMsg(this, UserManager.getInstance().getUser()?.avatar!!)
                            }
                            else -> {
                                // Any other result with showType 1 is taken as a follow success.
                                // Example: user.followStatus becomes 1, so isAllFollow follows
                                // fansStatus: fansStatus 1 gives setFriend(true) and fansStatus 0
                                // gives setFriend(false).
                                if (model.showType == 1) {
                                    //关注成功
                                    longToast(this@ChatActivity, "关注成功")
                                    user?.followStatus = 1
                                    follow_layout.visibility = View.GONE
                                    // The follow is announced on the companion stream as
                                    // FollowUserModel(peer id, 1).
                                    followLiveData.value = FollowUserModel(toChatUsername.toLong(), 1)
                                    if (chatFragment != null && chatFragment?.chatLayout != null) {
                                        var isAllFollow = false
                                        if (user?.followStatus == 1 && user?.fansStatus == 1) {
                                            isAllFollow = true
                                        }
                                        chatFragment?.chatLayout?.setFriend(isAllFollow)
                                    }

                                }
                            }
                        }
                    }
                }

            })

            this.uiOurDynModel.observe(this@ChatActivity, object : Observer<UserViewModel.DynUIModel> {
                override fun onChanged(model: UserViewModel.DynUIModel) {
                    // Only the first item of a non-empty list is sent as a dynamic tip message. A
                    // null or empty list sends nothing, and showError is logged on its own.
                    val resultModel: List<EasePanelDynamicModel>? = model.showSuccess

                    resultModel?.let {
                        //发送自己的动态
                        if (it.isNotEmpty()) {
                            chatFragment?.let { chat ->
                                chat.chatLayout?.sendDynTipMsg(it[0])
                            }
                        }
                    }

                    model.showError?.let {
                        it.loge()
                    }
                }

            })

        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.more_btn -> {
                //进入设置
                user?.let {
                    // Settings open only once a profile has loaded, because user is null before
                    // that.
                    RouteManager.getInstance().toChatSettingActivity(this@ChatActivity, it)
                }
            }
            R.id.back_iv -> {
                finish()
            }

            R.id.follow_tv -> {
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    // Requests the follow as followUser(peer id, 1, 0). The follow success is
                    // handled in the showType 1 branch in startObserve.
                    mViewModel?.followUser(toChatUsername.toLong(), 1, 0)
                } else
                    longToast(this, R.string.net_error_txt)
            }

        }
    }

    override fun onPressToTakePhoto(v: View?) {
        //拍照
        LivePhotosHelper.getInstance(this).setOnResultCallback(MyResultCallback())
        LivePhotosHelper.getInstance(this).takePhoto(false)
    }

    override fun onPressToLivePhoto(v: View?) {
        //实况照片
        LivePhotosHelper.getInstance(this).setOnResultCallback(MyResultCallback())
        LivePhotosHelper.getInstance(this).initMsgLiveData()
    }

    override fun onPressToShareCircle(v: View?) {
        //分享圈子
        FgShareCircle().show(supportFragmentManager, "FgShareCircle")
    }

    override fun onPressToUser(v: View?) {
        //分享用戶
        FgShareUser().show(supportFragmentManager, "FgShareUser")
    }

    override fun onPressToLocation(v: View?) {
        //分享地址
        RouteManager.getInstance().toSendActMsgLocation(this)
    }

    // Handles all five shared streams by value type. The two ChatSettingActivity signals both
    // close the screen, and any other type is ignored.
    override fun onChanged(t: Any?) {
        //处理分享事件
        when (t) {
            is MineFansModel -> {
                // Ids and counts are turned into strings before they are passed to the custom
                // message senders.
                chatFragment?.chatLayout?.sendCustomUserMsg(t.userId.toString(), t.userAvatar, t.name, t.signature, t.userExpert)
            }
            is CircleModel -> {
                chatFragment?.chatLayout?.sendCustomCircleMsg(t.circleId.toString(), t.image, t.name, t.member.toString(), t.hot.toString())
            }
            is DelChatFriendLiveData -> {
                this@ChatActivity.finish()
            }
            is ChatFinishModel -> {
                this@ChatActivity.finish()
            }
            is LocationLiveModel -> {
                // They are passed in the order sendLocation expects.
                val latitude = t.latitude
                val longitude = t.longitude
                val address = t.address
                val location = t.location
                val thumbnailPath = t.thumbnailPath
                chatFragment?.sendLocation(location, thumbnailPath, latitude, longitude, address)
            }
        }
    }

    // The soft keyboard is hidden after the default finish, which also covers closes started from
    // onChanged and onNewIntent.
    override fun finish() {
        super.finish()
        //关闭软键盘
        hideKeyboard()
    }

    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {

        /**
         * Only the first returned item is sent, with its realPath parsed into a Uri.
         */
        override fun onResult(result: MutableList<LocalMedia>) {
            chatFragment?.chatLayout?.sendImageMessage(Uri.parse(result[0].realPath))
        }

        /**
         * Cancelling does nothing, so no message is sent.
         */
        override fun onCancel() {
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from the same five streams observed in initListener.
        FgShareCircle.circleModelLiveData.removeObserver(this)
        FgShareUser.userModelLiveData.removeObserver(this)
        ChatSettingActivity.delFriendLiveData.removeObserver(this)
        ChatSettingActivity.finishChatLiveData.removeObserver(this)
        MsgSendLocationActivity.locationLiveData.removeObserver(this)
    }

    companion object {
        /**
         * Static stream shared with other screens. It receives a FollowUserModel each time a
         * follow succeeds here.
         */
        val followLiveData = CleanLiveData<FollowUserModel>()
    }
}
