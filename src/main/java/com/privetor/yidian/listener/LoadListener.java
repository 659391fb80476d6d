/*
 * Upload outcome with URL, key, bucket and path, or an upload or download failure.
 */
package com.privetor.yidian.listener;

public interface LoadListener {

    void onUpLoadSuccess(String imgUrl, String keyName, String bucketName, String path);

    void onUploadFailed();

    void onDownloadFailed();
}
