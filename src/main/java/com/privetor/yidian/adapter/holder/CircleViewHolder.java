/*
 * Holds references to the widgets of one post row in a circle feed: author name and avatar,
 * creation time, circle name, post text, location, a label flexbox, an image grid, a video view,
 * and like, comment and share controls. initView fills these fields by looking each widget up by
 * id in a row view.
 */
package com.privetor.yidian.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.privetor.yidian.R;
import com.privetor.yidian.base.BaseViewHolder;
import com.privetor.yidian.listener.Visitable;
import com.privetor.yidian.widget.ExpandableTextView;
import com.privetor.yidian.widget.NineGridView;
import com.privetor.yidian.widget.video.TextureVideoView;
import com.google.android.flexbox.FlexboxLayout;

public class CircleViewHolder extends BaseViewHolder {

    private AppCompatImageView more_iv;
    private AppCompatTextView user_name_tv;
    private AppCompatImageView fabulous_iv;
    private AppCompatTextView fabulous_tv;
    private AppCompatImageView comment_avatar_iv;
    private AppCompatImageView avatar_iv;
    private AppCompatTextView dyn_create_time;
    private AppCompatTextView circle_name_tv;
    private ExpandableTextView content_tv;
    private AppCompatTextView comment_tv;
    private AppCompatTextView share_tv;
    /**
     * FlexboxLayout wraps its children onto new lines, so labels flow across as many rows as they
     * need.
     */
    private FlexboxLayout label_boxLayout;
    private AppCompatTextView location_tv;
    private NineGridView nineGridView;
    private TextureVideoView videoView;
    private LinearLayout source_layout;

    public CircleViewHolder(View view) {
        super(view);
    }

    /**
     * Each lookup returns null when the row layout has no view with that id, so the view passed in
     * must contain every id listed here before these fields are used.
     */
    private void initView(View view) {
        more_iv = view.findViewById(R.id.more_iv);
        user_name_tv = view.findViewById(R.id.user_name_tv);
        fabulous_iv = view.findViewById(R.id.fabulous_iv);
        fabulous_tv = view.findViewById(R.id.fabulous_tv);
        comment_avatar_iv = view.findViewById(R.id.comment_avatar_iv);
        avatar_iv =view.findViewById(R.id.avatar_iv);
        dyn_create_time = view.findViewById(R.id.dyn_create_time);
        circle_name_tv = view.findViewById(R.id.circle_name_tv);
        content_tv = view.findViewById(R.id.content_tv);
        comment_tv = view.findViewById(R.id.comment_tv);
        share_tv = view.findViewById(R.id.share_tv);
        location_tv = view.findViewById(R.id.location_tv);
        nineGridView = view.findViewById(R.id.nine_grid_view);
        videoView = view.findViewById(R.id.videoView);
        label_boxLayout = view.findViewById(R.id.label_boxLayout);
    }

    @Override
    public void bindItem(Visitable visitable) {

    }
}
