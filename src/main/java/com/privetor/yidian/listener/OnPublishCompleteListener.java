package com.privetor.yidian.listener;

/**
 * A publish task finished; size is the number of tasks left in the list.
 */
public interface OnPublishCompleteListener {
    void publishComplete(int size);
}
