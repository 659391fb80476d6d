/*
 * Holds the settings for one media upload, starts it, and passes success and failure back to a
 * caller-supplied listener. The video constructor fills the auth, address and file path that
 * upLoadVideo hands to OSSUtil.initPutOssCompress. The image constructor fills only type, path
 * type and image path. addLoadListener must be called before results arrive, because the inner
 * callbacks forward to loadListener without a null check.
 */
package com.privetor.yidian.net.oss;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.privetor.yidian.listener.UploadOssListener;

public class UploadVideo {

    private UploadOssListener loadListener;//ossinterface
    private int mediaType;  //mediatype
    private String uploadAddress;
    private String uploadAuth;
    private String imagePath;
    private String videoPath;
    private int pathType;

    private static final int FAILED = 0; //upload faild
    private static final int SUCCESS = 1;///upload success
    private static final int PROGRESS = 2;//upload progress

    /**
     * 上传视频路径
     */
    public UploadVideo(int mediaType, String uploadAuth, String uploadAddress, String videoPath) {
        this.mediaType = mediaType;
        this.uploadAddress = uploadAddress;
        this.uploadAuth = uploadAuth;
        this.videoPath = videoPath;
    }

    /**
     * 上传图片的路径
     */
    public UploadVideo(int mediaType, int pathType, String imagePath) {
        this.mediaType = mediaType;
        this.imagePath = imagePath;
        this.pathType = pathType;
    }


    public void addLoadListener(UploadOssListener listener){
        this.loadListener = listener;
    }


    public void upLoadVideo() {
        //视频
        if (mediaType == OSSUtil.OSS_MEDIA_TYPE_VIDEO) {
            OSSUtil.initPutOssCompress(videoPath, uploadAuth, uploadAddress, new UploadOssListener() {
                @Override
                public void upLoadSuccess(UploadFileInfo uploadFileInfo) {
                    loadListener.upLoadSuccess(uploadFileInfo);
                }

                @Override
                public void upLoadFailed() {
                    loadListener.upLoadFailed();

                }

                // Compression progress and upload start are received here but not forwarded to
                // loadListener.
                @Override
                public void compressProgress(int percent) {

                }

                @Override
                public void startUpload() {

                }
            });
        }
    }


}
