package com.privetor.yidian.listener;

/**
 * The comment button of the card at this position was tapped.
 */
public interface OnCommentListener {
    void clickComment(int position);
}
