package com.privetor.yidian.ui.dynamic.dialog

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog
import com.privetor.yidian.listener.OnLocalOpenListener

/**
 * Offered when leaving an unpublished dynamic: open() keeps it as a draft, cancel() discards it.
 */
class FgSaveDynDialog : BaseConfirmDialog(R.layout.fg_save_dyn_dialog) {
    private var listener: OnLocalOpenListener? = null

    fun setListener(listener: OnLocalOpenListener) {
        this.listener = listener
    }

    override fun onSure() {
        listener?.open()
    }

    override fun onCancel() {
        listener?.cancel()
    }
}
