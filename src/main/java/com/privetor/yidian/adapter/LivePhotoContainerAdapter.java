/*
 * Supplies a PhotoContentsLayout with one cell per ImageInfo, loading each thumbnail with Glide
 * and showing a play icon on every cell whose type is not 2. A tap on a picture (type 2) collects
 * all pictures in the list into a gallery and opens it at the tapped one through
 * BitmapUtil.loadBigImage. A tap on a video (type 3) hands the item and the tapped view to the
 * VideoPlayListener, so setVideoPlayListener must be called before any video cell can be tapped.
 * The item list is copied in the constructor, replaced by updateData and extended by addMore, each
 * of which refreshes the layout.
 */
package com.privetor.yidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.shinichi.library.bean.BigImageInfo;

import com.privetor.yidian.R;
import com.privetor.yidian.adapter.holder.LivePhotoViewHolder;
import com.privetor.yidian.listener.VideoPlayListener;
import com.privetor.yidian.model.bean.ImageInfo;
import com.privetor.yidian.util.BitmapUtil;
import com.privetor.yidian.util.glide.GlideUtils;
import com.privetor.yidian.widget.PhotoContentsLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LivePhotoContainerAdapter extends PhotoContentsLayout.Adapter {
    private Context mContext;
    private ArrayList<ImageInfo> dataList;
    private List<ImageView> imageViewList = new ArrayList<>();
    private ArrayList<BigImageInfo> mediaList = new ArrayList<>();
    private VideoPlayListener videoPlayListener;

    /**
     * The caller's list is copied, so later changes to it show up only through updateData or
     * addMore.
     */
    public LivePhotoContainerAdapter(Context context, List<ImageInfo> list) {
        mContext = context;
        dataList = new ArrayList<>();
        dataList.addAll(list);
    }

    public void updateData(List<ImageInfo> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addMore(List<ImageInfo> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public PhotoContentsLayout.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new LivePhotoViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_live_photo, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(PhotoContentsLayout.ViewHolder holder, int position) {
        // Both views stay null for a holder that is not a LivePhotoViewHolder, and the null check
        // below then skips binding it.
        ImageView iv = null;
        ImageView play_iv = null;
        if (holder instanceof LivePhotoViewHolder) {
            iv = ((LivePhotoViewHolder) holder).iv;
            play_iv = ((LivePhotoViewHolder) holder).play_iv;
            if (dataList.get(position).type == 2) {
                play_iv.setVisibility(View.GONE);
                imageViewList.add(iv);
            } else {
                play_iv.setVisibility(View.VISIBLE);
            }
        }
        if (iv == null) {
            return;
        }
        Glide.with(iv.getContext())
                .load(dataList.get(position).thumbnailUrl)
                .apply(GlideUtils.Companion.getImageRequestOptions(4))
                .into(iv);
        // The listener captures the bound position, so a tap reads whichever item is at that index
        // when the tap happens.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 is a picture, type 3 a video
                if (dataList.get(position).type == 2) {
                    // The gallery list is rebuilt from scratch on every tap, so it always matches
                    // the current data.
                    mediaList.clear();
                    // Counts only the pictures before the tapped one, turning a position in
                    // dataList into a position in mediaList; for types [3, 2, 3, 2] a tap at
                    // position 3 gives index 1 in a gallery of 2.
                    int index = 0;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).type == 2) {
                            if (i < position) {
                                index++;
                            }
                            BigImageInfo bigImageInfo = new BigImageInfo();
                            bigImageInfo.setThumbnailUrl(dataList.get(i).thumbnailUrl);
                            // The original URL is the big image URL cut at its first "_watermark";
                            // without that marker the whole URL is used.
                            bigImageInfo.setOriginUrl(dataList.get(i).bigImageUrl.split("_watermark")[0]);
                            mediaList.add(bigImageInfo);
                        }
                    }
                    BitmapUtil.loadBigImage(index, mContext, mediaList);
                } else if (dataList.get(position).type == 3) {
                    // A type other than 2 or 3 gets no tap action.
                    videoPlayListener.playVideo(dataList.get(position), view);
                }
            }
        });
    }

    public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }
}
