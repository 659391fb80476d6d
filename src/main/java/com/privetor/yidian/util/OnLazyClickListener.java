package com.privetor.yidian.util;

import android.view.View;

/**
 * 功  能: 防重复点击：同一个视图两次点击间隔不足 INTERVAL 毫秒时丢弃后一次，其余转给 onLazyClick
 * (Java, so that implementers may declare onClick with View or View?).
 */
public interface OnLazyClickListener extends View.OnClickListener {

    long INTERVAL = 500L;

    void onLazyClick(View v);

    @Override
    default void onClick(View v) {
        if (v != null && !Gate.isFastClick(v.getId(), System.currentTimeMillis())) {
            onLazyClick(v);
        }
    }

    /** The last accepted click, shared by all implementers. */
    final class Gate {
        private static long lastClickTime;
        private static int lastClickId = View.NO_ID;

        private Gate() {
        }

        /** True when a click on the view with this id comes within INTERVAL of the last accepted one. */
        static synchronized boolean isFastClick(int id, long now) {
            boolean fast = id == lastClickId && now - lastClickTime >= 0 && now - lastClickTime < INTERVAL;
            if (!fast) {
                lastClickTime = now;
                lastClickId = id;
            }
            return fast;
        }
    }
}
