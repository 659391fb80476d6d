package com.privetor.yidian.listener;

/**
 * The user confirmed cancelling the follow from the relation panel.
 */
public interface OnPanelFollowListener {
    void cancelFollow();
}
