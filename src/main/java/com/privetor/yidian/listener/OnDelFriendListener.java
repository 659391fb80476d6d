package com.privetor.yidian.listener;

/**
 * The user confirmed deleting the friend at this position.
 */
public interface OnDelFriendListener {
    void delFriend(int position);
}
