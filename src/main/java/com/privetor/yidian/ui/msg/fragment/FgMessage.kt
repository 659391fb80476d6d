package com.privetor.yidian.ui.msg.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.model.bean.MsgTipsModel
import com.privetor.yidian.model.livedata.ChatFinishModel
import com.privetor.yidian.model.livedata.DelChatFriendLiveData
import com.privetor.yidian.model.viewmodel.MsgViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.msg.ChatSettingActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.manager.EaseDingMessageHelper
import com.umeng.analytics.MobclickAgent

class FgMessage : BaseVMFragment<MsgViewModel>(), OnLazyClickListener, Observer<Any> {
    /**
     * Counts from the last tips result, kept so a click can pass the same number to
     * addBadgeAt(false, ...).
     */
    private var goodsNum: Int = 0
    private var commentNum: Int = 0
    private var resendNum: Int = 0
    var fgConversationList: FgConversationList? = null
    fun newInstance(): FgMessage {
        return FgMessage()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(this::class.java.simpleName)
        // Without a network the tips are not requested, and the counts keep their last values.
        if (NetWorkUtils.isNetworkAvailable(activity!!)) {
            mViewModel?.getMsgTips()
        }
    }

    override fun initView() {
        setStatusBar()
        requireView().findViewById<AppCompatImageView>(R.id.friend_iv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.msg_like_layout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.msg_follow_layout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.msg_comment_layout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.msg_share_layout).setOnClickListener(this)
        // Cleared before observing, since LiveData hands its current value to a new observer at
        // once.
        ChatSettingActivity.delFriendLiveData.clearLiveData()
        ChatSettingActivity.finishChatLiveData.clearLiveData()
        // Both sources share this fragment as observer, and onChanged tells them apart by the
        // value's type.
        ChatSettingActivity.finishChatLiveData.observe(this, this)
        ChatSettingActivity.delFriendLiveData.observe(this, this)
    }

    override fun initData() {
        setConversationView()
    }

    private fun setConversationView() {
        fgConversationList = FgConversationList()
        // The list is added through childFragmentManager, so it follows this fragment's lifecycle.
        childFragmentManager!!.beginTransaction().apply {
            add(R.id.conversation_layout, fgConversationList!!)
            commit()
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    private fun setStatusBar() {
        // Reset first so status bar settings applied by another screen do not carry over.
        ImmersionBar.with(this)
            .reset()
            .statusBarDarkFont(true)
            .titleBar(R.id.msg_title_layout)
            .init()
    }

    override fun providerVMClass(): Class<MsgViewModel>? {
        return MsgViewModel::class.java
    }

    override fun startObserve() {
        mViewModel?.uiModelLiveData?.observe(this, Observer {
            it.showSuccess?.let {
                val tipsModel = it as MsgTipsModel
                goodsNum = tipsModel.goodsNum
                commentNum = tipsModel.commentNum
                resendNum = tipsModel.resendNum
                // A zero count uses INVISIBLE rather than GONE, so the row layout keeps its space.
                if (tipsModel.goodsNum != 0) {
                    requireView().findViewById<AppCompatTextView>(R.id.like_num_tv).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.like_num_tv).text =
                        tipsModel.goodsNum.toString()
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.like_num_tv).visibility =
                        View.INVISIBLE
                }
                if (tipsModel.commentNum != 0) {
                    requireView().findViewById<AppCompatTextView>(R.id.msg_num_tv).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.msg_num_tv).text =
                        tipsModel.commentNum.toString()
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.msg_num_tv).visibility =
                        View.INVISIBLE
                }
                if (tipsModel.resendNum != 0) {
                    requireView().findViewById<AppCompatTextView>(R.id.share_num_tv).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.share_num_tv).text =
                        tipsModel.resendNum.toString()
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.share_num_tv).visibility =
                        View.INVISIBLE
                }
                // Follows show only a marker, with no number and no share in the main badge.
                if (tipsModel.followNum != 0) {
                    requireView().findViewById<AppCompatTextView>(R.id.msg_like_tv).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.msg_like_tv).visibility =
                        View.INVISIBLE
                }
                // The main badge gets comments plus reposts plus likes, with follows left out:
                // goodsNum 2, commentNum 3, resendNum 1 passes 6.
                MainActivity.addBadgeAt(true, tipsModel.commentNum + tipsModel.resendNum + tipsModel.goodsNum)
            }
        })
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.friend_iv -> {
                RouteManager.instance.toMineFriend(activity!!)
            }
            R.id.msg_like_layout -> {
                requireView().findViewById<AppCompatTextView>(R.id.like_num_tv).visibility =
                    View.INVISIBLE
                // Hides the local count and hands the cached like count back to the main badge
                // before leaving.
                MainActivity.addBadgeAt(false, goodsNum)
                goodsNum = 0
                RouteManager.instance.toMsgLike(activity!!)
            }
            R.id.msg_follow_layout -> {
                // Follows have no cached count, so the main badge is not touched here.
                requireView().findViewById<AppCompatTextView>(R.id.msg_like_tv).visibility =
                    View.INVISIBLE
                RouteManager.instance.toMsgFollow(activity!!)
            }
            R.id.msg_comment_layout -> {
                requireView().findViewById<AppCompatTextView>(R.id.msg_num_tv).visibility =
                    View.INVISIBLE
                MainActivity.addBadgeAt(false, commentNum)
                commentNum = 0
                RouteManager.instance.toMsgComment(activity!!)
            }
            R.id.msg_share_layout -> {
                requireView().findViewById<AppCompatTextView>(R.id.share_num_tv).visibility =
                    View.INVISIBLE
                MainActivity.addBadgeAt(false, resendNum)
                resendNum = 0
                RouteManager.instance.toMsgShare(activity!!)
            }
        }
    }

    override fun onChanged(t: Any?) {
        if (t is DelChatFriendLiveData) {
            val mData = fgConversationList?.conversationListLayout?.listAdapter?.mData
            for (index in 0 until mData!!.size) {
                val conversation = mData!![index].info as EMConversation
                // A conversation matches when its id equals the removed friend's userId as text.
                if (conversation.conversationId() == t.userId.toString()) {
                    try {
                        EMClient.getInstance().chatManager()
                            .deleteConversation(conversation.conversationId(), true)
                        EaseDingMessageHelper.get().delete(conversation)
                        mData.removeAt(index)
                        fgConversationList?.conversationListLayout?.listAdapter?.notifyItemRemoved(index)
                        break
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else if (t is ChatFinishModel) {
            (activity!! as MainActivity).setItemView(false, 1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ChatSettingActivity.delFriendLiveData.removeObserver(this)
        ChatSettingActivity.finishChatLiveData.removeObserver(this)
    }

    /**
     * A fragment switched by hide/show gets no onResume, so the status bar and tips are refreshed
     * when it is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
        } else {
            setStatusBar()
            if (NetWorkUtils.isNetworkAvailable(activity!!)) {
                mViewModel?.getMsgTips()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this::class.java.simpleName)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_message
}
