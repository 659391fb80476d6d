/*
 * Keeps one shared map of chat users keyed by user id, which updateContactList fills and
 * getUserInfo reads. init must run before the chat kit asks for profiles, since it installs the
 * provider that calls getUserInfo. The logged-in user is never stored in the map but is built
 * fresh from UserManager on each lookup, so edits to that user's profile show without an update
 * call.
 */
package com.privetor.yidian.ui.msg.helper

import android.content.Context
import com.privetor.yidian.manager.UserManager
import com.hyphenate.chat.EMOptions
import com.hyphenate.easeui.EaseIM
import com.hyphenate.easeui.delegate.EaseChatCustomActionMsgDelegate
import com.hyphenate.easeui.delegate.EaseChatCustomCircleDelegate
import com.hyphenate.easeui.delegate.EaseChatCustomDynDelegate
import com.hyphenate.easeui.delegate.EaseChatCustomForbidDelegate
import com.hyphenate.easeui.delegate.EaseChatCustomPanelDelegate
import com.hyphenate.easeui.delegate.EaseChatCustomRemindDelegate
import com.hyphenate.easeui.delegate.EaseChatCustomSysAndActionMsgDelegate
import com.hyphenate.easeui.delegate.EaseChatCustomSysMsgDelegate
import com.hyphenate.easeui.delegate.EaseChatCustomUserDelegate
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.manager.EaseMessageTypeSetManager
import com.hyphenate.easeui.provider.EaseUserProfileProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * 功  能: 环信 EaseUI 初始化（自定义消息类型、用户资料）与聊天联系人缓存
 *
 * init runs once at start: it starts the chat kit, registers the 9 custom message delegates and answers the
 * kit's questions for a chat user's nickname, avatar and label from the contact list that the chat screens fill.
 */
class HxEaseUIHelper {

    /** 聊天联系人：用户 id -> 昵称、头像、标签 */
    private val contactList: MutableMap<String, EaseUser> = ConcurrentHashMap()

    /**
     * Returns the single companion instance; it is never null here despite the nullable type.
     */
    fun getInstance(): HxEaseUIHelper? = instance

    fun init(context: Context) {
        EaseIM.getInstance().init(context, EMOptions())
        EaseMessageTypeSetManager.getInstance()
            .addMessageType(EaseChatCustomUserDelegate::class.java)
            .addMessageType(EaseChatCustomCircleDelegate::class.java)
            .addMessageType(EaseChatCustomDynDelegate::class.java)
            .addMessageType(EaseChatCustomPanelDelegate::class.java)
            .addMessageType(EaseChatCustomRemindDelegate::class.java)
            .addMessageType(EaseChatCustomForbidDelegate::class.java)
            .addMessageType(EaseChatCustomSysMsgDelegate::class.java)
            .addMessageType(EaseChatCustomSysAndActionMsgDelegate::class.java)
            .addMessageType(EaseChatCustomActionMsgDelegate::class.java)
        // 系统账号：一点小助手、一点小幺妹
        contactList.getOrPut("1") { EaseUser("1").apply { nickname = "一点小助手" } }
        // getOrPut keeps any entry already stored for ids 1 and 2, so a repeated init doesn't
        // overwrite them.
        contactList.getOrPut("2") { EaseUser("2").apply { nickname = "一点小幺妹" } }
        // From here on, each profile lookup of the kit goes through getUserInfo.
        EaseIM.getInstance().setUserProvider(EaseUserProfileProvider { username -> getUserInfo(username) })
    }

    /** 更新联系人资料 */
    fun updateContactList(userId: String, easeUser: EaseUser) {
        // Replaces any earlier entry for the same id; the map is concurrent, so writes from other
        // threads are allowed.
        contactList[userId] = easeUser
    }

    /**
     * Hands out the live map rather than a copy, so readers see later updates.
     */
    fun getContactList(): Map<String, EaseUser> = contactList

    /** 自己的资料来自登录用户，其他人来自联系人列表 */
    fun getUserInfo(username: String?): EaseUser? {
        if (username == null) return null
        val me = UserManager.instance.getUser()
        // Compared as text: a userId of 42 matches only the username "42".
        if (me != null && me.userId.toString() == username) {
            return EaseUser(username).apply {
                nickname = me.name
                avatar = me.avatar
                // Only the first entry of the user's expert list is used; an empty or null list
                // gives null.
                userExpert = me.userExpert?.firstOrNull()
            }
        }
        return contactList[username]
    }

    companion object {
        private val instance = HxEaseUIHelper()
    }
}
