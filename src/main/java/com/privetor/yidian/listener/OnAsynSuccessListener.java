/*
 * Single no-argument callback signalling that an asynchronous load finished successfully.
 */
package com.privetor.yidian.listener;

public interface OnAsynSuccessListener {
    void onLoadSuccess();
}
