// Stand-in for LRecyclerView's (com.github.jdsjlzx) refresh listener: called when a pull on the list's
// refresh header is released far enough.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
