package com.hyphenate.easeui.utils;

import com.privetor.yidian.util.ToolsUtil;

/**
 * Guards against a second tap right after the first (the same guard as ToolsUtil's).
 */
public class EaseDoubleUtils {

    /** true when the previous accepted tap was less than half a second ago (the tap is then ignored) */
    public static boolean isFastDoubleClick() {
        return ToolsUtil.isFastDoubleClick();
    }
}
