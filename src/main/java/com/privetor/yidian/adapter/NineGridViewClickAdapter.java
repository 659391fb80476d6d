/*
 * Opens BrowseMediaActivity when a nine-grid image is tapped, passing one MediaInfoModel for every
 * image. Each model carries the on-screen position and size of the image's grid cell, the size of
 * what the cell draws, and the thumbnail and big URLs. Long clicks run the base behaviour first
 * and are then forwarded to an optional OnItemLongClickLisetener. The Activity given to the
 * constructor must be an AppCompatActivity, because it is cast to one when the browser is started.
 */
package com.privetor.yidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.privetor.yidian.model.bean.ImageInfo;
import com.privetor.yidian.model.bean.MediaInfoModel;
import com.privetor.yidian.ui.BrowseMediaActivity;
import com.privetor.yidian.widget.NineGridView;
import com.privetor.yidian.widget.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class NineGridViewClickAdapter extends NineGridViewAdapter {

    private Activity activity;

    private OnItemLongClickLisetener longClickLisetener;

    private int statusHeight;

    public NineGridViewClickAdapter(Activity context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
        this.activity = context;
        this.statusHeight = getStatusHeight(context);
    }

    /**
     * Package-private, so only types in this package can implement it.
     */
    interface OnItemLongClickLisetener {
        void onItemLongClick(int itemPosition, ImageInfo imageInfo);
    }

    public void setLongClickLisetener(OnItemLongClickLisetener longClickLisetener) {
        this.longClickLisetener = longClickLisetener;
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        ArrayList<MediaInfoModel> mList = new ArrayList<>();
        for (int i = 0; i < imageInfo.size(); i++) {
            ImageInfo info = imageInfo.get(i);
            ImageView imageView = null;
            // Indexes at or past getMaxSize() reuse the child at getMaxSize() - 1. For
            // example, with 9 and 12 images, items 9 to 11 take child 8's bounds.
            if (i < nineGridView.getMaxSize()) {
                imageView = (ImageView) nineGridView.getChildAt(i);
            } else {
                imageView = (ImageView) nineGridView.getChildAt(nineGridView.getMaxSize() - 1);
            }

            // The measured geometry is also written back into each ImageInfo, not only into the
            // model sent to the browser.
            info.imageViewWidth = imageView.getWidth();
            info.imageViewHeight = imageView.getHeight();

            int[] points = new int[2];
            imageView.getLocationOnScreen(points);

            info.imageViewX = points[0];
            info.imageViewY = points[1];

            Drawable drawable = imageView.getDrawable();

            MediaInfoModel mediaInfoModel = new MediaInfoModel();
            mediaInfoModel.setLeft(info.imageViewX);
            mediaInfoModel.setTop(info.imageViewY);
            mediaInfoModel.setWidth(info.imageViewWidth);
            mediaInfoModel.setHeight(info.imageViewHeight);
            // While a cell has no drawable yet, the cell's own size stands in for the drawn size.
            if (drawable == null) {
                mediaInfoModel.setDrawWidth(info.imageViewWidth);
                mediaInfoModel.setDrawHeight(info.imageViewHeight);
            } else {
                mediaInfoModel.setDrawWidth(drawable.getIntrinsicWidth());
                mediaInfoModel.setDrawHeight(drawable.getIntrinsicHeight());
            }
            // The URI list always holds the thumbnail first and the big image second.
            ArrayList<String> stringList=new ArrayList<>();
            stringList.add(info.thumbnailUrl);
            stringList.add(info.bigImageUrl);
            mediaInfoModel.setImageUriList(stringList);
            mList.add(mediaInfoModel);
        }
        // index is the tapped image, and it points into mList, which has one entry per ImageInfo
        // in the same order.
        BrowseMediaActivity.startBrowseActivity((AppCompatActivity) activity, 1, 1, index, 0L, mList);
    }

    @Override
    protected void onImageItemLongClick(Context context, NineGridView nineGridView, int index,
                                        List<ImageInfo> imageInfos) {
        super.onImageItemLongClick(context, nineGridView, index, imageInfos);
        if (longClickLisetener != null) {
            // Runs only after the base long-click handling, and only when a listener has been set.
            longClickLisetener.onItemLongClick(index, imageInfos.get(index));
        }
    }

    /**
     * Reads the status bar dimension's resource id by reflection on the internal R$dimen class,
     * then resolves it to pixels; any exception along the way leaves the result at -1.
     */
    public int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
}
