package com.privetor.yidian.ui.login.fragment.dialog

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog
import com.privetor.yidian.listener.OnIgnoreListener

/**
 * Shown when the invite code is rejected: skip the step (onIgnore) or type the code again (repeateWrite).
 */
class FgIgnoreDialog : BaseConfirmDialog(R.layout.fg_ignore_dialog) {
    var listener: OnIgnoreListener? = null

    override fun onSure() {
        listener?.repeateWrite()
    }

    override fun onCancel() {
        listener?.onIgnore()
    }
}
