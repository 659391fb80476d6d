// Stand-in for LRecyclerView's (com.github.jdsjlzx) item click listener; position is the wrapped
// adapter's own position (headers not counted).
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
