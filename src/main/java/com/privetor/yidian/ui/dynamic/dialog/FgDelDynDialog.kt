package com.privetor.yidian.ui.dynamic.dialog

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog
import com.privetor.yidian.listener.OnSureDelDynListener

/**
 * Asks before deleting a dynamic; the listener deletes it on delDyn().
 */
class FgDelDynDialog : BaseConfirmDialog(R.layout.fg_del_dyn_dialog) {
    var listener: OnSureDelDynListener? = null

    override fun onSure() {
        listener?.delDyn()
    }
}
