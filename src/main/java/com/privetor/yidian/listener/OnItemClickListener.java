/*
 * The click callback also gets the BaseBindingViewHolder, while the long-click callback gets only
 * the view and position.
 */
package com.privetor.yidian.listener;

import android.view.View;

import com.privetor.yidian.base.BaseBindingViewHolder;

public interface OnItemClickListener {
    void onItemClick(BaseBindingViewHolder holder, View v, int position);

    void onLongItemClick(View v, int position);
}
