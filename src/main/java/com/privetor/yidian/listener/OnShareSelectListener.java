/*
 * Callback reporting the chosen share target as an integer type code.
 */
package com.privetor.yidian.listener;

public interface OnShareSelectListener {
    void selectType(int type);
}
