// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.interfaces.OnItemClickListener: a tap on a list row.
package com.hyphenate.easeui.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
