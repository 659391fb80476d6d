// Stand-in for LRecyclerView's (com.github.jdsjlzx) LuRecyclerViewAdapter: the wrapping adapter for
// LuRecyclerView (header views, the wrapped items, the load-more footer); see LRecyclerViewAdapter.
package com.github.jdsjlzx.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public class LuRecyclerViewAdapter extends LRecyclerViewAdapter {

    @SuppressWarnings("rawtypes")
    public LuRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
