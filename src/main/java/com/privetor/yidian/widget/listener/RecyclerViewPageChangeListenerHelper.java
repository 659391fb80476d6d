package com.privetor.yidian.widget.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Turns the scrolling of a RecyclerView paged by a SnapHelper into page changes: onPageSelected is
 * called whenever the snapped page differs from the last one. The scroll callbacks are passed on.
 */
public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {

    /**
     * Implementers override only what they need; the scroll callbacks do nothing by default.
     */
    public interface OnPageChangeListener {
        default void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        default void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        void onPageSelected(int position);
    }

    private final SnapHelper snapHelper;
    private final OnPageChangeListener onPageChangeListener;
    private int oldPosition = -1;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrollStateChanged(recyclerView, newState);
        }
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        View view = snapHelper.findSnapView(layoutManager);
        if (view == null) return;
        int position = layoutManager.getPosition(view);
        if (position != oldPosition) {
            oldPosition = position;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }
    }
}
