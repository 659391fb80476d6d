// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.modules.menu.OnPopupMenuItemClickListener.
package com.hyphenate.easeui.modules.menu;

import android.view.MenuItem;

public interface OnPopupMenuItemClickListener {
    /** true when handled; else the list does the item's default action */
    boolean onMenuItemClick(MenuItem item, int position);
}
