/*
 * Photo-picker callbacks over a media type T: take a new photo, or report the changed selection
 * list with an integer type. It also reports a tap or a long press on one item.
 */
package com.privetor.yidian.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface OnSelectPhotoListener<T> {

    void onTakePhoto();

    void onChange(List<T> selectList, int type);

    void onPictureClick(T media, int position, View view);

    void onPictureLongClick(RecyclerView.ViewHolder viewHolder, T media, int position, View view);
}
