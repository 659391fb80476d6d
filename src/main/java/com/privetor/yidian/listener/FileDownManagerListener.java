package com.privetor.yidian.listener;

/**
 * Progress of one file download (FileDownloadManager); every callback defaults to a no-op.
 */
public interface FileDownManagerListener {
    default void onPrepare() {
    }

    default void onSuccess(String path) {
    }

    default void onFailed(Throwable throwable) {
    }
}
