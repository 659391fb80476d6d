/*
 * Keeps one listener, set by the host before showing; onSure passes 0 as the position, so the host
 * must know which place it meant.
 */
package com.privetor.yidian.ui.dynamic.dialog

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog
import com.privetor.yidian.listener.OnCancelFollowListener

/**
 * Asks before unfollowing a place; the listener unfollows on cancelFollow.
 */
class FgUnFollowLocalDialog : BaseConfirmDialog(R.layout.fg_un_follow_local_dialog) {
    private var listener: OnCancelFollowListener? = null

    fun setListener(listener: OnCancelFollowListener) {
        this.listener = listener
    }

    override fun onSure() {
        // With no listener set, confirming does nothing.
        listener?.cancelFollow(0)
    }
}
