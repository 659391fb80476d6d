package com.privetor.yidian.listener;

/**
 * The user confirmed clearing the cache.
 */
public interface OnClearCacheListener {
    void clearCache();
}
