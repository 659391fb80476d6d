// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMMessage: one chat message with its body, sender,
// receiver, state and string/number attributes. Messages travel through the chat relay (EMRelay).
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private final Type type;
    private Direct direct;
    private Status status = Status.CREATE;
    private ChatType chatType = ChatType.Chat;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    private boolean unread;
    /** true for a message that stays on this device (a tip), never sent through the relay */
    boolean localOnly;
    final Map<String, Object> attributes = new LinkedHashMap<>();
    EMCallBack callback;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMClient.getInstance().getCurrentUser();
        return m;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.to = EMClient.getInstance().getCurrentUser();
        m.unread = true;
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage m = createSendMessage(Type.TXT);
        m.to = username;
        m.body = new EMTextMessageBody(content);
        return m;
    }

    public static EMMessage createImageSendMessage(Uri imageUri, boolean sendOriginalImage, String username) {
        EMMessage m = createSendMessage(Type.IMAGE);
        m.to = username;
        // sendOriginalImage is ignored in this stub; the body holds only the local path or URI,
        // while the SDK uses the flag to choose between sending the original image and a
        // compressed one.
        m.body = new EMImageMessageBody(imageUri);
        return m;
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress, String username) {
        EMMessage m = createSendMessage(Type.LOCATION);
        m.to = username;
        m.body = new EMLocationMessageBody(locationAddress, latitude, longitude);
        return m;
    }

    public static EMMessage createCustomSendMessage(String event, Map<String, String> params, String username) {
        EMMessage m = createSendMessage(Type.CUSTOM);
        m.to = username;
        EMCustomMessageBody body = new EMCustomMessageBody(event);
        body.setParams(params);
        m.body = body;
        return m;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setBody(EMMessageBody body) {
        this.body = body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The conversation the message belongs to: the peer's user name. */
    public String conversationId() {
        return direct == Direct.SEND ? to : from;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    /** Read acknowledgements of group messages; one-to-one chat has none. */
    public int groupAckCount() {
        return 0;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, long value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    /** The attribute as text, or null when the message has none of that name. */
    public String getStringAttribute(String name) {
        // A missing attribute gives null in this stub, unlike the SDK, whose one-argument
        // getStringAttribute throws HyphenateException.
        Object v = attributes.get(name);
        return v == null ? null : String.valueOf(v);
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object v = attributes.get(name);
        return v == null ? defaultValue : String.valueOf(v);
    }

    public int getIntAttribute(String name, int defaultValue) {
        Object v = attributes.get(name);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? defaultValue : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLongAttribute(String name, long defaultValue) {
        Object v = attributes.get(name);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? defaultValue : Long.parseLong(String.valueOf(v));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object v = attributes.get(name);
        if (v instanceof Boolean) return (Boolean) v;
        return v == null ? defaultValue : Boolean.parseBoolean(String.valueOf(v));
    }

    public Map<String, Object> ext() {
        return attributes;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", body:" + body + "}";
    }
}
