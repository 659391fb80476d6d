package com.privetor.yidian.ui.login.fragment.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.privetor.yidian.R
import com.privetor.yidian.listener.OnLocalOpenListener

/**
 * Consent to the user agreement and privacy policy, shown on a first launch. Agreeing calls open(), refusing calls cancel(); there is no other way out.
 */
class FgRuleDialog : DialogFragment(), View.OnClickListener {
    private var listener: OnLocalOpenListener? = null

    fun setListener(listener: OnLocalOpenListener) {
        this.listener = listener
    }

    override fun onStart() {
        super.onStart()
        // Full width on a transparent window, so only the layout's own card shows.
        dialog?.window?.let {
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back and outside taps can't close it: the user must agree or refuse.
        isCancelable = false
        val view = inflater.inflate(R.layout.fg_rule_dialog, container, false)
        view.findViewById<View?>(R.id.dialog_cancel_tv)?.setOnClickListener(this)
        view.findViewById<View>(R.id.dialog_sure_tv).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dialog_sure_tv -> listener?.open()
            R.id.dialog_cancel_tv -> listener?.cancel()
        }
        dismissAllowingStateLoss()
    }
}
