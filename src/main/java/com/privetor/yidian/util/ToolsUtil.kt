package com.privetor.yidian.util

import com.hyphenate.easeui.utils.EaseDoubleUtils

/**
 * 功  能: 防止连续点击（与聊天界面共用 EaseDoubleUtils 的同一规则）
 */
object ToolsUtil {

    /** True when called again within half a second of the last accepted call. */
    @JvmStatic
    fun isFastDoubleClick(): Boolean = EaseDoubleUtils.isFastDoubleClick()
}
