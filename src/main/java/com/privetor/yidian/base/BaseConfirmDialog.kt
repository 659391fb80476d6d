package com.privetor.yidian.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.privetor.yidian.R

/**
 * A dialog of one layout on a full-width transparent window, so only the layout's own card shows. Tapping
 * dialog_sure_tv calls onSure(), dialog_cancel_tv (where the layout has one) onCancel(); either closes it.
 */
abstract class BaseConfirmDialog(@LayoutRes private val layout: Int) : DialogFragment(), View.OnClickListener {

    open fun onSure() {}

    open fun onCancel() {}

    /** Fills the inflated layout before it shows. */
    open fun bind(view: View) {}

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(layout, container, false)
        view.findViewById<View?>(R.id.dialog_cancel_tv)?.setOnClickListener(this)
        view.findViewById<View>(R.id.dialog_sure_tv).setOnClickListener(this)
        bind(view)
        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dialog_sure_tv -> onSure()
            R.id.dialog_cancel_tv -> onCancel()
        }
        dismissAllowingStateLoss()
    }
}
