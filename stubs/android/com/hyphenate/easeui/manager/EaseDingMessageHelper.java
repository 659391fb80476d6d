// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.manager.EaseDingMessageHelper: "ding" messages
// are group messages whose readers are acknowledged; it keeps the rows' listeners for them. One-to-one chat has
// no acknowledgements, so a message is a ding message only when marked so by its attribute.
package com.hyphenate.easeui.manager;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseDingMessageHelper {
    private static final String KEY_DING = "EMDingMessageKey";
    private static final EaseDingMessageHelper INSTANCE = new EaseDingMessageHelper();

    public interface IAckUserUpdateListener {
        void onUpdate(List<String> list);
    }

    /** conversation id -> message id -> listener */
    private final Map<String, Map<String, IAckUserUpdateListener>> listeners = new HashMap<>();

    public static EaseDingMessageHelper get() {
        return INSTANCE;
    }

    public boolean isDingMessage(EMMessage message) {
        return message != null && message.getBooleanAttribute(KEY_DING, false);
    }

    public synchronized void setUserUpdateListener(EMMessage message, IAckUserUpdateListener listener) {
        if (message == null || !isDingMessage(message)) return;
        Map<String, IAckUserUpdateListener> map = listeners.get(message.conversationId());
        if (map == null) listeners.put(message.conversationId(), map = new HashMap<>());
        if (listener == null) map.remove(message.getMsgId());
        else map.put(message.getMsgId(), listener);
    }

    public synchronized void delete(EMConversation conversation) {
        if (conversation != null) listeners.remove(conversation.conversationId());
    }

    public synchronized void delete(EMMessage message) {
        Map<String, IAckUserUpdateListener> map = message == null ? null : listeners.get(message.conversationId());
        if (map != null) map.remove(message.getMsgId());
    }
}
