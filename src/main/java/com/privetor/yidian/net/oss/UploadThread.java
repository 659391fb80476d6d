/*
 * Runs a video upload on its own thread and reports the outcome through a Handler. run acts only
 * when mediaType equals OSS_MEDIA_TYPE_VIDEO: it hands the stored video path, upload auth and
 * address to OSSUtil.initPutOssCompress. That call's success and failure are posted as messages to
 * handler, which then calls the registered UploadOssListener. addLoadListener has to be called
 * before any outcome arrives.
 */
package com.privetor.yidian.net.oss;

import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.privetor.yidian.listener.UploadOssListener;
import com.privetor.yidian.util.EncryptUtils;

public class UploadThread extends Thread {

    private int mediaType;

    private int pathType;
    private String imagePath;
    private UploadOssListener loadListener;
    private String videoPath;

    private String uploadAuth, uploadAddress;

    /**
     * The Handler(Callback) constructor binds to the Looper of the thread that creates this
     * UploadThread, so that thread needs a Looper. Listener calls therefore run there, not on this
     * worker thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FAILED:
                    loadListener.upLoadFailed();
                    break;
                case SUCCESS:
                    loadListener.upLoadSuccess((UploadFileInfo) msg.obj);
                    break;
            }
            return false;
        }
    });
    private static final int FAILED = 0;
    private static final int SUCCESS = 1;
    private static final int PROGRESS = 2;

    public UploadThread(int mediaType, String uploadAuth, String uploadAddress, String localFile) {
        this.mediaType = mediaType;
        this.uploadAddress = uploadAddress;
        this.uploadAuth = uploadAuth;
        this.videoPath = localFile;

    }

    /**
     * Constructor that takes a path type and local file; run does nothing for media types other
     * than video.
     */
    public UploadThread(int mediaType, int pathType, String localFile) {
        this.mediaType = mediaType;
        this.imagePath = localFile;
        this.pathType = pathType;

    }

    public void addLoadListener(UploadOssListener listener) {
        this.loadListener = listener;
    }

    public void run() {
        if (mediaType == OSSUtil.OSS_MEDIA_TYPE_VIDEO) {
            EncryptUtils.getMD5(videoPath);
            OSSUtil.initPutOssCompress(videoPath, uploadAuth, uploadAddress, new UploadOssListener() {
                @Override
                public void startUpload() {

                }

                @Override
                public void upLoadSuccess(UploadFileInfo fileInfo) {
                    Message message = Message.obtain();
                    message.what = SUCCESS;
                    message.obj = fileInfo;
                    handler.sendMessage(message);
                }

                @Override
                public void upLoadFailed() {
                    handler.sendEmptyMessage(FAILED);
                }

                @Override
                public void compressProgress(int progress) {

                }
            });

        }
    }
}
