/*
 * Defines an abstract data source that a planet-style consumer queries for the item count, items,
 * views per position, theme color callbacks and a popularity value per position. It holds one
 * change listener that consumers register through setOnDataSetChangeListener.
 */
package com.privetor.yidian.widget.soulplanet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class PlanetAdapter {
    private OnDataSetChangeListener onDataSetChangeListener;

    /**
     * 获取总数
     */
    public abstract int getCount();

    /**
     * 根据当前的位置获取数据
     */
    public abstract Object getItem(int position);

    /**
     * 在这返回一个View
     */
    public abstract View getView(Context context, int position, ViewGroup parent);

    /**
     * 主题颜色这里返回
     */
    public abstract void onThemeColorChanged(View themeColorView, int themeColor);

    /**
     * 返回当前的热度
     */
    public abstract int getPopularity(int position);

    /**
     * 数据变化时调用
     */
    public final void notifyDataSetChanged() {
        // With no listener registered the change is dropped silently; a later setter call does not
        // replay it.
        if (onDataSetChangeListener == null) return;
        onDataSetChangeListener.onChange();
    }

    public void setOnDataSetChangeListener(OnDataSetChangeListener onDataSetChangeListener) {
        this.onDataSetChangeListener = onDataSetChangeListener;
    }

    public interface OnDataSetChangeListener {
        void onChange();
    }
}
