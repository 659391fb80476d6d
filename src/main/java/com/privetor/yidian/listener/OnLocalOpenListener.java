package com.privetor.yidian.listener;

/**
 * Two-choice dialog: confirmed (open) or declined (cancel).
 */
public interface OnLocalOpenListener {
    void open();

    void cancel();
}
