/*
 * Displays the chat conversation list using an EaseConversationListLayout found in its own layout.
 * The lifecycle fixes the order: onViewCreated finds and initializes the layout and registers the
 * callbacks, onActivityCreated loads the data, and onResume reloads it. A chat-manager message
 * listener, added with the callbacks and removed in onDestroy, reloads the list whenever messages
 * arrive. Tapping a row marks it read, updates the main unread label and opens the chat, and
 * removing a row deletes the conversation from the SDK.
 */
package com.privetor.yidian.ui.msg.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.privetor.yidian.R
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.MainActivity
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.interfaces.OnItemClickListener
import com.hyphenate.easeui.manager.EaseDingMessageHelper
import com.hyphenate.easeui.modules.conversation.EaseConversationListFragment
import com.hyphenate.easeui.modules.conversation.EaseConversationListLayout
import com.hyphenate.easeui.modules.conversation.interfaces.OnConversationChangeListener
import com.hyphenate.easeui.modules.menu.EasePopupMenuHelper
import com.hyphenate.easeui.modules.menu.OnPopupMenuItemClickListener
import com.hyphenate.easeui.modules.menu.OnPopupMenuPreShowListener
import com.hyphenate.easeui.ui.base.EaseBaseFragment
import com.hyphenate.easeui.utils.EaseUserUtils
import com.hyphenate.util.EMLog

class FgConversationList: EaseBaseFragment(), OnItemClickListener, OnPopupMenuItemClickListener,
    OnPopupMenuPreShowListener, OnConversationChangeListener {


    val TAG = EaseConversationListFragment::class.java.simpleName

     var llRoot: LinearLayout?=null
     var conversationListLayout: EaseConversationListLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated with a null parent, so no container layout params are applied.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    private fun initView() {
        llRoot = findViewById(R.id.ll_root)
        conversationListLayout = findViewById(R.id.list_conversation)


        // init must run before initListener and initData, because both dereference the layout with
        // !!.
        conversationListLayout!!.init()

    }
    private fun initListener() {
        conversationListLayout!!.setOnItemClickListener(this)
        conversationListLayout!!.setOnPopupMenuItemClickListener(this)
        conversationListLayout!!.setOnPopupMenuPreShowListener(this)
        conversationListLayout!!.setOnConversationChangeListener(this)

        // The listener is registered on the global chat manager, so it stays active until
        // onDestroy removes it.
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    /**
     * init data
     */
    private fun initData() {
        conversationListLayout!!.loadDefaultData()
    }

    /**
     * item click
     * @param view
     * @param position
     */
    override fun onItemClick(view: View?, position: Int) {
        // The row's info must be an EMConversation, or the cast throws.
        val conversation= conversationListLayout?.getItem(position)?.info as EMConversation
        conversationListLayout?.makeConversionRead(position,conversationListLayout?.getItem(position))
        // The unread count is read after makeConversionRead has run on the row.
        MainActivity.addIMUnReadLabel(true, conversation.unreadMsgCount)
        // The conversation id is converted to a Long for routing, so it must be numeric. The title
        // comes from EaseUserUtils' nickname for that id.
        RouteManager.getInstance().toChatActivity(activity!!,conversation.conversationId().toLong(),
            EaseUserUtils.getUserInfo(conversation.conversationId()).nickname)
    }

    /**
     * pop menu item click
     * @param item
     * @param position
     * @return
     */
    override fun onMenuItemClick(item: MenuItem?, position: Int): Boolean {
        // Only the position is logged. Returning false leaves the menu click unhandled here.
        EMLog.i(TAG, "click menu position = $position")
        return false
    }

    /**
     * menu preShow
     * @param helper
     * @param position
     */
    override fun onMenuPreShow(helper: EasePopupMenuHelper?, position: Int) {

    }


    /**
     * remove element
     * @param position
     */
    override fun notifyItemRemove(position: Int) {
        val conversation= conversationListLayout?.getItem(position)?.info as EMConversation
        // Passing true also deletes the conversation's stored messages, not just the list entry.
        EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(),true)
        // Ding (read-receipt) data kept for the conversation is cleared along with it.
        EaseDingMessageHelper.get().delete(conversation)
    }

    /**
     * 不处理变更
     */
    override fun notifyAllChange() {

    }
    override fun notifyItemChange(position: Int) {

    }


    private val messageListener: EMMessageListener = object : EMMessageListener {

        // Any batch of received messages reloads the whole list. All other message events are
        // ignored.
        override fun onMessageReceived(messages: List<EMMessage>) {
            refreshUIWithMessage()
        }

        override fun onCmdMessageReceived(messages: List<EMMessage>) {}
        override fun onMessageRead(messages: List<EMMessage>) {}
        override fun onMessageDelivered(message: List<EMMessage>) {}
        override fun onMessageRecalled(messages: MutableList<EMMessage>?) {}
        override fun onMessageChanged(message: EMMessage, change: Any) {}
    }

    /**
     * The list is reloaded first and then refreshed. The safe calls make this a no-op before the
     * view exists.
     */
    private fun refreshUIWithMessage() {
        conversationListLayout?.loadDefaultData()
        conversationListLayout?.refreshList()
    }

    override fun onResume() {
        super.onResume()
     // A reload here picks up conversations that changed while the fragment was not resumed.
     refreshUIWithMessage()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed only in onDestroy, so it can still fire after the view is
        // destroyed.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
    }

    private fun getLayoutId(): Int {
        return R.layout.ease_fragment_conversations
    }



}
