/*
 * Callback fired on dismissal, carrying an integer result code from the caller.
 */
package com.privetor.yidian.listener;

public interface OnDisMissListener {
    void onDismiss(int result);
}
