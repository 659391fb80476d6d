// Stand-in for Umeng share's UMImage: an image to share, given by URL or path, with an optional thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String toUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UMImage{" + url + (thumb == null ? "" : ", thumb=" + thumb.url) + "}";
    }
}
