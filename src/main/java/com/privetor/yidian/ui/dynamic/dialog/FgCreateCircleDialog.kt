package com.privetor.yidian.ui.dynamic.dialog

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

/**
 * Tells the user what creating a circle takes.
 */
class FgCreateCircleDialog : DialogFragment(), View.OnClickListener {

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
        val view = inflater.inflate(R.layout.fg_create_circle_dialog, container, false)
        view.findViewById<View>(R.id.dialog_sure_tv).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        dismissAllowingStateLoss()
    }
}
