package com.privetor.yidian.listener;

/**
 * The user confirmed deleting the comment at this position.
 */
public interface OnDelCommentListener {
    void delComment(int position);
}
