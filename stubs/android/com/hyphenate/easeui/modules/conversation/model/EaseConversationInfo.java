// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo: one
// row of the conversation list; info is the EMConversation.
package com.hyphenate.easeui.modules.conversation.model;

public class EaseConversationInfo {
    private Object info;
    private long timestamp;

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
