package com.privetor.yidian.listener;

import android.view.View;

import com.privetor.yidian.model.bean.ImageInfo;

/**
 * A video thumbnail of a media grid was tapped.
 */
public interface VideoPlayListener {
    void playVideo(ImageInfo info, View v);
}
