/*
 * Carries the question text in the fragment arguments, so it survives the dialog being re-created,
 * and bind writes it into the layout's content view.
 */
package com.privetor.yidian.ui.login.fragment.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog

/**
 * Shows the whole text of a question card.
 */
class FgQuestionContentDialog : BaseConfirmDialog(R.layout.fg_question_content_dialog) {
    companion object {
        private const val KEY_CONTENT = "content"

        fun newInstance(content: String?): FgQuestionContentDialog {
            val fragment = FgQuestionContentDialog()
            val bundle = Bundle()
            // A null content is stored as null, and the view then shows empty text.
            bundle.putString(KEY_CONTENT, content)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun bind(view: View) {
        // Read back from the arguments rather than a field, so a restored fragment still has the
        // text.
        view.findViewById<TextView>(R.id.dialog_content_tv).text = arguments?.getString(KEY_CONTENT)
    }
}
