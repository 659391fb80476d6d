package com.privetor.yidian.ui.login.fragment.dialog

import android.view.View
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog
import com.privetor.yidian.listener.OnLocalOpenListener

/**
 * Consent to the user agreement and privacy policy, shown on a first launch. Agreeing calls open(), refusing calls cancel(); there is no other way out.
 */
class FgRuleDialog : BaseConfirmDialog(R.layout.fg_rule_dialog) {
    private var listener: OnLocalOpenListener? = null

    fun setListener(listener: OnLocalOpenListener) {
        this.listener = listener
    }

    override fun bind(view: View) {
        // Back and outside taps can't close it: the user must agree or refuse.
        isCancelable = false
    }

    override fun onSure() {
        listener?.open()
    }

    override fun onCancel() {
        listener?.cancel()
    }
}
