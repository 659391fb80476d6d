/*
 * Reports a change in a control view's visibility, passed as an int.
 */
package com.privetor.yidian.listener.video;

public interface OnControlViewVisibilityListener {
    void onVisibilityChange(int visibility);
}
