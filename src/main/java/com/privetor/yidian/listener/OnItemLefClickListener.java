/*
 * Callback for a left-side action on an item, given its data binding, view and position.
 */
package com.privetor.yidian.listener;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public interface OnItemLefClickListener {
    void OnItemLeftClick(ViewDataBinding viewDataBinding, View view, int position);
}
