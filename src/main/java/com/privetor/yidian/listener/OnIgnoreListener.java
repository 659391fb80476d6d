package com.privetor.yidian.listener;

/**
 * Invite-code prompt: skip it, or write the code again.
 */
public interface OnIgnoreListener {
    void onIgnore();

    void repeateWrite();
}
