/*
 * Callback for a load action on the item at a given position.
 */
package com.privetor.yidian.listener;

import android.view.View;

public interface OnItemLoadClickListener {
    void OnItemLoadClick(View v, int position);
}
