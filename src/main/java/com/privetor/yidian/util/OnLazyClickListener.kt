package com.privetor.yidian.util

import android.view.View

/**
 * 功  能: 防重复点击：两次点击间隔不足 [INTERVAL] 毫秒时丢弃后一次，其余转给 onLazyClick
 */
interface OnLazyClickListener : View.OnClickListener {

    companion object {
        const val INTERVAL = 500L
        private var lastClickTime = 0L
        private var lastClickId = View.NO_ID

        /**
         * True when a click on the view with this id comes within INTERVAL of the last accepted one.
         */
        fun isFastClick(id: Int, now: Long = System.currentTimeMillis()): Boolean {
            val fast = id == lastClickId && now - lastClickTime in 0 until INTERVAL
            if (!fast) {
                lastClickTime = now
                lastClickId = id
            }
            return fast
        }
    }

    fun onLazyClick(v: View)

    override fun onClick(v: View?) {
        if (v != null && !isFastClick(v.id)) {
            onLazyClick(v)
        }
    }
}
