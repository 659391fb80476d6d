// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.modules.menu.EasePopupMenuHelper: the long-press
// menu of a list row (an Android PopupMenu).
package com.hyphenate.easeui.modules.menu;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class EasePopupMenuHelper {
    private PopupMenu menu;
    private OnPopupMenuItemClickListener listener;
    private int position;

    /** A new menu for the row at position, shown under anchor. */
    public void initMenu(View anchor, int position) {
        this.menu = new PopupMenu(anchor.getContext(), anchor);
        this.position = position;
        menu.setOnMenuItemClickListener(item -> listener != null && listener.onMenuItemClick(item, this.position));
    }

    public MenuItem addItemMenu(int groupId, int itemId, int order, String title) {
        return menu.getMenu().add(groupId, itemId, order, title);
    }

    public MenuItem findItem(int id) {
        return menu.getMenu().findItem(id);
    }

    public void findItemVisible(int id, boolean visible) {
        MenuItem item = findItem(id);
        if (item != null) item.setVisible(visible);
    }

    public Menu getMenu() {
        return menu.getMenu();
    }

    public void setOnPopupMenuItemClickListener(OnPopupMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        menu.show();
    }

    public void dismiss() {
        if (menu != null) menu.dismiss();
    }
}
