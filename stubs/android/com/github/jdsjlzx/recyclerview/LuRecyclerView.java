// Stand-in for LRecyclerView's (com.github.jdsjlzx) LuRecyclerView: the list with load-more only (no
// pull-to-refresh header); see LRecyclerView for how load-more fires and ends.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LuRecyclerView extends LRecyclerView {

    public LuRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean hasRefreshHeader() {
        return false;
    }
}
