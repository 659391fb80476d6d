/*
 * Callback reporting the option picked in a sex selection panel as an integer.
 */
package com.privetor.yidian.listener;

public interface OnSexPanelSelectListener {
    void onSexSelect(int type);
}
