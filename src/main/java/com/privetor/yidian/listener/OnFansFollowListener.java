package com.privetor.yidian.listener;

/**
 * Relation panel: the fans / follow status changed.
 */
public interface OnFansFollowListener {
    void fans(int fansStatus);

    void follow(int followStatus);
}
