/*
 * Gives the picture selector library a local cache path for an image URL by having ImageCacheUtils
 * fetch the file through Glide. A single shared instance is created lazily with double-checked
 * locking.
 */
package com.privetor.yidian.util.glide;

import android.content.Context;

import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

public class GlideCacheEngine implements CacheResourcesEngine{
    private final static int GLIDE_VERSION = 4;

    @Override
    public String onCachePath(Context context, String url) {
        File cacheFile = ImageCacheUtils.getCacheFileTo4x(context, url);
        // getCacheFileTo4x waits for the download and returns null on any failure, which becomes
        // an empty string here.
        return cacheFile != null ? cacheFile.getAbsolutePath() : "";
    }

    private GlideCacheEngine() {
    }

    public static GlideCacheEngine createCacheEngine() {
        if (instance == null) {
            synchronized (GlideCacheEngine.class) {
                if (instance == null) {
                    instance = new GlideCacheEngine();
                }
            }
        }
        return instance;
    }


    private static GlideCacheEngine instance;
}
