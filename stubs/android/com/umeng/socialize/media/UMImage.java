// Stand-in for Umeng share's UMImage: an image to share, given by URL or path, with an optional thumbnail.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final String url;
    private Bitmap bitmap;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    // A picture drawn by the app (the share screens' card bitmaps).
    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
        this.bitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String toUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UMImage{" + (bitmap != null ? "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() : url) + (thumb == null ? "" : ", thumb=" + thumb.url) + "}";
    }
}
