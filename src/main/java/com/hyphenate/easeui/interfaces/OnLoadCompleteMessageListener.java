package com.hyphenate.easeui.interfaces;

/**
 * Told when the chat has shown the conversation's messages (EaseChatFragment.onLoadCompleteMessageListener).
 */
public interface OnLoadCompleteMessageListener {
    void onSuccess();
}
