/*
 * Reports a brightness level set by gesture, together with its maximum.
 */
package com.privetor.yidian.listener.video;

public interface OnGestureBrightnessListener {
    void setBrightnessPosition(int brightness, int maxBrightness);
}
