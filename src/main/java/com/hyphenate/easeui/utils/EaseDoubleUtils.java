package com.hyphenate.easeui.utils;

import android.os.SystemClock;

/**
 * Guards against a second tap right after the first (ToolsUtil.isFastDoubleClick shares this guard).
 */
public class EaseDoubleUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /** true when the previous accepted tap was less than half a second ago (the tap is then ignored) */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
