// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.modules.menu.OnPopupMenuPreShowListener.
package com.hyphenate.easeui.modules.menu;

public interface OnPopupMenuPreShowListener {
    /** Before the menu of the row at position shows: the place to change its items. */
    void onMenuPreShow(EasePopupMenuHelper menuHelper, int position);
}
