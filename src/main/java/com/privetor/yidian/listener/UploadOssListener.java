/*
 * Upload lifecycle: start, compression progress as an int, then success with the UploadFileInfo,
 * or failure.
 */
package com.privetor.yidian.listener;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

public interface UploadOssListener {

    void startUpload();

    void compressProgress(int progress);

    void upLoadSuccess(UploadFileInfo fileInfo);

    void upLoadFailed();

}
