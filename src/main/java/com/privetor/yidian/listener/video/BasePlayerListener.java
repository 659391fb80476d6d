/*
 * Base for player listeners: receives the SimpleExoPlayer instance and a teardown call.
 */
package com.privetor.yidian.listener.video;

import com.google.android.exoplayer2.SimpleExoPlayer;

public interface BasePlayerListener {
    void setPlayer(SimpleExoPlayer player);

    void onDestroy();
}
