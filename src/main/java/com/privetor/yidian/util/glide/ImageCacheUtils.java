/*
 * Fetches the local file Glide keeps for an image URL, downloading it first if needed, using two
 * request styles. Both block the calling thread on get(). Any exception, including a failed
 * download, is printed and turned into a null result.
 */
package com.privetor.yidian.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageCacheUtils {

    /**
     * 方法说明：获取4.X版本的图片缓存文件
     */
    public static File getCacheFileTo4x(Context context, String url) {
        try {
            return Glide.with(context)
                    .downloadOnly()
                    .load(url)
                    .submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 方法说明：获取3.X版本的图片缓存文件
     */
    public static File getCacheFileTo3x(Context context, String url) {
        try {
            return Glide.with(context)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL,
                            Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
