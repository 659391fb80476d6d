package com.privetor.yidian.listener;

import com.privetor.yidian.model.bean.Panel;

/**
 * A panel slot was tapped.
 */
public interface OnPanelClickListener {
    void clickPanel(Panel panel);
}
