// Stand-in for Sketch's (me.panpf.sketch) LoadOptions: how an image is decoded (bitmap config, lower
// quality, the largest size, gif decoding).
package me.panpf.sketch.request;

import android.graphics.Bitmap;

public class LoadOptions {
    private boolean lowQualityImage;
    private Bitmap.Config bitmapConfig;
    private boolean decodeGifImage;
    private int maxWidth;
    private int maxHeight;

    public LoadOptions setLowQualityImage(boolean lowQualityImage) {
        this.lowQualityImage = lowQualityImage;
        return this;
    }

    public LoadOptions setBitmapConfig(Bitmap.Config config) {
        this.bitmapConfig = config;
        return this;
    }

    /**
     * Only stored: commit in this stub loads every image as a still bitmap, while Sketch decodes
     * gifs as animated when this is set.
     */
    public LoadOptions setDecodeGifImage(boolean decodeGifImage) {
        this.decodeGifImage = decodeGifImage;
        return this;
    }

    public LoadOptions setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    public boolean isLowQualityImage() {
        return lowQualityImage;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public boolean isDecodeGifImage() {
        return decodeGifImage;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
