package com.privetor.yidian.listener;

/**
 * Comment editor: sent with this text, or closed leaving this text.
 */
public interface OnEditCompleteListener {
    void editComplete(String content);

    void onDismiss(String content);
}
