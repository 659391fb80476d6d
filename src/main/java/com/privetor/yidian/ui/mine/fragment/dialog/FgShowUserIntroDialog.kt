/*
 * Passes the introduction through the fragment arguments instead of a field, so it outlives
 * re-creation, and bind places it in the dialog's content view.
 */
package com.privetor.yidian.ui.mine.fragment.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog

/**
 * Shows a user's whole self-introduction.
 */
class FgShowUserIntroDialog : BaseConfirmDialog(R.layout.fg_show_user_intro_dialog) {
    companion object {
        private const val KEY_CONTENT = "content"

        fun newInstance(content: String?): FgShowUserIntroDialog {
            val fragment = FgShowUserIntroDialog()
            val bundle = Bundle()
            // A null introduction stays null, and the text view then shows nothing.
            bundle.putString(KEY_CONTENT, content)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun bind(view: View) {
        // The arguments are read again here, so a fragment restored by the system shows the same
        // text.
        view.findViewById<TextView>(R.id.dialog_content_tv).text = arguments?.getString(KEY_CONTENT)
    }
}
