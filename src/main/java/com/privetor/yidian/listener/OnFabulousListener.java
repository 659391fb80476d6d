package com.privetor.yidian.listener;

import android.view.View;

/**
 * Like / super-like of the item at this position (view: the icon to animate).
 */
public interface OnFabulousListener {
    void fabulous(int position);

    void superFabulous(int position, View view);
}
