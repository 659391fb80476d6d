/*
 * Callbacks from a circle picker: an existing CircleModel was tapped at a position, or adding a
 * circle was requested.
 */
package com.privetor.yidian.listener;

import android.view.View;

import com.privetor.yidian.model.bean.CircleModel;

public interface OnSelectCircleListener {
    void onCircleClick(CircleModel circle, int position, View view);

    void onAddCircle();
}
