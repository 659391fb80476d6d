package com.privetor.yidian.ui.dynamic.dialog

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog
import com.privetor.yidian.listener.OnCancelFollowListener

/**
 * Asks before unfollowing a user; the listener unfollows on cancelFollow. The position is 0: callers keep their own.
 */
class FgCancelFollowDialog : BaseConfirmDialog(R.layout.fg_cancel_follow_dialog) {
    private var listener: OnCancelFollowListener? = null

    fun setListener(listener: OnCancelFollowListener) {
        this.listener = listener
    }

    override fun onSure() {
        listener?.cancelFollow(0)
    }
}
