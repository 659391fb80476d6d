package com.privetor.yidian.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text of a dynamic in a list: shows at most MAX_LINES lines and ends a longer text with an
 * ellipsis; the whole text is on the detail screen.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private const val MAX_LINES = 5
    }

    init {
        maxLines = MAX_LINES
        ellipsize = TextUtils.TruncateAt.END
    }

    fun setContent(content: String?) {
        text = content ?: ""
    }

    /** false shows the whole text (the detail screen); true keeps the MAX_LINES limit. */
    fun setNeedExpend(needExpend: Boolean) {
        maxLines = if (needExpend) MAX_LINES else Int.MAX_VALUE
        ellipsize = if (needExpend) TextUtils.TruncateAt.END else null
    }
}
