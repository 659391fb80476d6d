package com.privetor.yidian.listener;

/**
 * Follow or unfollow this user (followStatus: the current status).
 */
public interface OnFollowListener {
    void follow(long userId, int followStatus);
}
