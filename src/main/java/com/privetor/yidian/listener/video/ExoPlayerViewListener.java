/*
 * Adds UI updates to the base player listener: formatted time text with raw position and duration,
 * and volume and brightness against their maxima. It also chooses which gesture overlay to show
 * and whether seeking is enabled.
 */
package com.privetor.yidian.listener.video;

import android.text.SpannableString;

public interface ExoPlayerViewListener extends BasePlayerListener {
    void setTimePosition(SpannableString timePosition, long currentPosition, long duration);

    void setVolumePosition(int volume, int maxVolume);

    void setBrightnessPosition(int brightness, int maxBrightness);

    void showGestureView(int type);

    void setOpenSeek(boolean openSeek);
}
