// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMImageMessageBody: an image, kept as a local file
// on the sending device and as a URL on the chat relay's file store once uploaded.
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private String localUrl;
    private String remoteUrl;
    private String fileName;

    public EMImageMessageBody(File imageFile) {
        this(imageFile.getAbsolutePath(), null);
    }

    public EMImageMessageBody(Uri imageUri) {
        this(imageUri.getScheme() == null || "file".equals(imageUri.getScheme()) ? imageUri.getPath() : imageUri.toString(), null);
    }

    EMImageMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.fileName = localUrl != null ? new File(localUrl).getName() : null;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "image:" + (remoteUrl != null ? remoteUrl : localUrl);
    }
}
