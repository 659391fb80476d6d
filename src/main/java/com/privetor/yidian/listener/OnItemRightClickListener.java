/*
 * Callback for a right-side action on an item, given its data binding, view and position.
 */
package com.privetor.yidian.listener;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public interface OnItemRightClickListener {
    void OnItemRightClick(ViewDataBinding viewDataBinding, View view, int position);
}
