package com.privetor.yidian.listener;

/**
 * The "more" button of the dynamic at this position was tapped.
 */
public interface OnDynMoreListener {
    void operationMore(int position);
}
