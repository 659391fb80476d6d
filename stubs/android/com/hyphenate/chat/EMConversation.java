// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMConversation: the logged-in user's messages with
// one peer, oldest first, with their read state.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String conversationId;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        // Always Chat in this stub, whatever the peer or the message's chat type; the SDK's
        // conversation reports its own type, such as GroupChat or ChatRoom.
        return EMConversationType.Chat;
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.isUnread()) n++;
        return n;
    }

    public void markAllMessagesAsRead() {
        synchronized (this) {
            for (EMMessage m : messages) m.setUnread(false);
        }
        EMClient.getInstance().chatManager().saveReadState(this);
    }

    public void markMessageAsRead(String msgId) {
        EMMessage m = getMessage(msgId, false);
        if (m != null && m.isUnread()) {
            m.setUnread(false);
            EMClient.getInstance().chatManager().saveReadState(this);
        }
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(msgId)) {
                if (markAsRead) m.setUnread(false);
                return m;
            }
        }
        return null;
    }

    public synchronized void removeMessage(String msgId) {
        messages.removeIf(m -> m.getMsgId().equals(msgId));
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    public void insertMessage(EMMessage message) {
        add(message);
    }

    /** Adds a message in time order; a message already held (same id) is not added twice. */
    synchronized boolean add(EMMessage message) {
        for (EMMessage m : messages) if (m.getMsgId().equals(message.getMsgId())) return false;
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) i--;
        messages.add(i, message);
        return true;
    }
}
