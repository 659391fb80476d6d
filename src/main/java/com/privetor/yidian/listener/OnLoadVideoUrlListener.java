package com.privetor.yidian.listener;

import android.view.View;

import com.privetor.yidian.model.bean.Video;

/**
 * A video item needs its play address before it plays in this view.
 */
public interface OnLoadVideoUrlListener {
    void loadVideoUrl(Video video, View view);
}
