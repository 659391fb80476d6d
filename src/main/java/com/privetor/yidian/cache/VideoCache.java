package com.privetor.yidian.cache;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.privetor.yidian.PriveTorApplication;

import java.io.File;

/**
 * The one on-disk cache of played videos (ExoPlayer allows one SimpleCache per folder); the least
 * recently used entries go once it holds more than MAX_BYTES.
 */
public final class VideoCache {

    private static final long MAX_BYTES = 200L * 1024 * 1024;

    private static SimpleCache cache;

    private VideoCache() {
    }

    public static synchronized Cache getInstance() {
        if (cache == null) {
            File dir = new File(PriveTorApplication.getMContext().getCacheDir(), "video");
            cache = new SimpleCache(dir, new LeastRecentlyUsedCacheEvictor(MAX_BYTES),
                    new ExoDatabaseProvider(PriveTorApplication.getMContext()));
        }
        return cache;
    }
}
