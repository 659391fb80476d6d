/*
 * Callback for a long click on a RecyclerView item, given its ViewHolder, position and the pressed
 * view.
 */
package com.privetor.yidian.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnAdapterItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, View view);
}
