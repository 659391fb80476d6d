// Stand-in for Aliyun VOD upload's VODUploadClientImpl (the SDK is not served; Aliyun VOD can't be had).
// start() uploads the queued files one after another on a background thread: onUploadStarted (where the
// app sets the auth and address the backend gave), then an HTTP PUT of the file's bytes to the upload
// address taken as a URL (header "X-Upload-Auth: <auth>"), with onUploadProgress as bytes go out, then
// onUploadSucceed on a 2xx reply or onUploadFailed(code, message). Callbacks run on that thread.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl implements VODUploadClient {
    private static final String TAG = "VODUpload";
    private final List<UploadFileInfo> queue = new ArrayList<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void addFile(String filePath, VodInfo vodInfo) {
        queue.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        info.setUploadAuthAndAddress(uploadAuth, uploadAddress);
    }

    @Override
    public void start() {
        final List<UploadFileInfo> files;
        synchronized (this) {
            files = new ArrayList<>(queue);
            queue.clear();
        }
        final VODUploadCallback cb = callback != null ? callback : new VODUploadCallback() {
        };
        Thread t = new Thread(() -> {
            for (UploadFileInfo info : files) upload(info, cb);
        }, "VODUpload");
        t.setDaemon(true);
        t.start();
    }

    private void upload(UploadFileInfo info, VODUploadCallback cb) {
        cb.onUploadStarted(info);
        String address = info.getUploadAddress();
        File file = info.getFilePath() == null ? null : new File(info.getFilePath());
        if (file == null || !file.isFile()) {
            cb.onUploadFailed(info, "FileNotExist", "no file at " + info.getFilePath());
            return;
        }
        if (address == null || address.isEmpty()) {
            cb.onUploadFailed(info, "InvalidArgument", "no upload address");
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setConnectTimeout(15000);
            c.setReadTimeout(60000);
            long total = file.length();
            c.setFixedLengthStreamingMode(total);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            if (info.getUploadAuth() != null) c.setRequestProperty("X-Upload-Auth", info.getUploadAuth());
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    sent += n;
                    cb.onUploadProgress(info, sent, total);
                }
            }
            int status = c.getResponseCode();
            c.disconnect();
            if (status / 100 == 2) {
                Log.i(TAG, "uploaded " + info);
                cb.onUploadSucceed(info);
            } else {
                cb.onUploadFailed(info, "HTTP" + status, "upload to " + address + " answered " + status);
            }
        } catch (IOException | RuntimeException e) {
            cb.onUploadFailed(info, "UploadFailed", String.valueOf(e));
        }
    }
}
