package com.privetor.yidian.listener;

/**
 * The user confirmed cancelling the follow of the item at this position.
 */
public interface OnCancelFollowListener {
    void cancelFollow(int position);
}
