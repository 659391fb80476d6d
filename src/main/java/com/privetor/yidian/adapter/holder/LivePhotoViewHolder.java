/*
 * Caches the photo_iv and play_iv image views of one cell in a PhotoContentsLayout, looking both
 * up once when the holder is built.
 */
package com.privetor.yidian.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.privetor.yidian.R;
import com.privetor.yidian.widget.PhotoContentsLayout;

public class LivePhotoViewHolder extends PhotoContentsLayout.ViewHolder {

    public ImageView iv, play_iv;

    public LivePhotoViewHolder(View itemView) {
        super(itemView);
        iv = findViewById(R.id.photo_iv);
        play_iv = findViewById(R.id.play_iv);
    }
}
