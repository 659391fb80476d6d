// Stand-in for LRecyclerView's (com.github.jdsjlzx) load-more listener: called when the list is scrolled
// to its end while more items may follow.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
