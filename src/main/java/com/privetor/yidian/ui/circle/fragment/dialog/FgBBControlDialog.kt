package com.privetor.yidian.ui.circle.fragment.dialog

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog
import com.privetor.yidian.listener.OnCancelFollowListener

/**
 * Bibi is open to members only: offers to join the circle, which the listener does on cancelFollow(0).
 */
class FgBBControlDialog : BaseConfirmDialog(R.layout.fg_bb_control_dialog) {
    private var listener: OnCancelFollowListener? = null

    fun setListener(listener: OnCancelFollowListener) {
        this.listener = listener
    }

    override fun onSure() {
        listener?.cancelFollow(0)
    }
}
