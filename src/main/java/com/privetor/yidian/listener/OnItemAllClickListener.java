/*
 * Pairs click and long-click callbacks for an item, each given view and position.
 */
package com.privetor.yidian.listener;

import android.view.View;

public interface OnItemAllClickListener {
    void OnItemClick(View view, int position);

    void OnItemLongClick(View view, int position);
}
