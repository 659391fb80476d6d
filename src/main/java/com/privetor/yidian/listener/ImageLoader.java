/*
 * Contract for image loading, keyed by ImageInfo: fetch the data alone, show it in an ImageView,
 * or read a cached bitmap.
 */
package com.privetor.yidian.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.privetor.yidian.model.bean.ImageInfo;

public interface ImageLoader {
    /**
     * 从网络获取图片
     */
    ImageInfo onDownOnlyImage(Context context, ImageInfo imageInfo);

    ImageInfo onDisplayImage(Context context, ImageView view, ImageInfo imageInfo);

    /**
     * 从本地获取图片
     */
    Bitmap getCacheImage(Context context, ImageInfo imageInfo);
}
