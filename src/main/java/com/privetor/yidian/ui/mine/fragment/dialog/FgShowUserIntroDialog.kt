package com.privetor.yidian.ui.mine.fragment.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.privetor.yidian.R

/**
 * Shows a user's whole self-introduction.
 */
class FgShowUserIntroDialog : DialogFragment(), View.OnClickListener {

    companion object {
        private const val KEY_CONTENT = "content"

        fun newInstance(content: String?): FgShowUserIntroDialog {
            val fragment = FgShowUserIntroDialog()
            val bundle = Bundle()
            bundle.putString(KEY_CONTENT, content)
            fragment.arguments = bundle
            return fragment
        }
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
        val view = inflater.inflate(R.layout.fg_show_user_intro_dialog, container, false)
        view.findViewById<TextView>(R.id.dialog_content_tv).text = arguments?.getString(KEY_CONTENT)
        view.findViewById<View>(R.id.dialog_sure_tv).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        dismissAllowingStateLoss()
    }
}
