package com.privetor.yidian.util

/**
 * 功  能: 防止连续点击（EaseDoubleUtils 共用这一规则）
 */
object ToolsUtil {

    private const val INTERVAL = 500L
    private var lastClickTime = 0L

    /** True when called again within INTERVAL ms of the last accepted call. */
    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime in 0 until INTERVAL) return true
        lastClickTime = now
        return false
    }
}
