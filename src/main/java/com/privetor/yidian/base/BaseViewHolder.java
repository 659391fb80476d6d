package com.privetor.yidian.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privetor.yidian.listener.Visitable;

/**
 * A holder of the search list (SearchAdapter): TypeFactory creates it for a view type and it binds
 * the Visitable of its row.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bindItem(Visitable visitable);
}
