package com.privetor.yidian.listener;

/**
 * The user confirmed deleting the dynamic.
 */
public interface OnSureDelDynListener {
    void delDyn();
}
