/*
 * Reports a volume level set by gesture, together with the maximum volume.
 */
package com.privetor.yidian.listener.video;

public interface OnGestureVolumeListener {
    void setVolumePosition(int volume, int maxVolume);
}
