/*
 * Callback for a click on an adapter item, given the clicked view and position.
 */
package com.privetor.yidian.listener;

import android.view.View;

public interface OnAdapterItemClickListener {
    void onItemClick(View v, int position);
}
