package com.hyphenate.easeui.modules.chat.interfaces;

import com.hyphenate.chat.EMMessage;

/**
 * Messages passing through the chat layout (EaseChatLayout.setOnMessageListener).
 */
public interface OnMessageListener {
    /** Before a message is sent: the place to add attributes to it. */
    void onAddMessageAttributes(EMMessage message);

    /** A message of this conversation arrived with its sender's profile attributes. */
    void onMessageAttributesChanged(EMMessage message);

    /** A message of this conversation arrived while it is open (to mark it read and update the counts). */
    void onUpdateMessageNum(EMMessage message);
}
