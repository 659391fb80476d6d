package com.privetor.yidian.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A number that counts from one value to another, shown between a prefix and a postfix.
 * setNumberString starts the count; setDuration also applies to a count already running.
 */
class ScrollingDigitalAnimation @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var prefix = ""
    private var postfix = ""
    private var duration = 1000L
    private var animator: ValueAnimator? = null

    fun setPrefixString(prefix: String) {
        this.prefix = prefix
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    fun setDuration(duration: Long) {
        this.duration = duration
        animator?.duration = duration
    }

    fun setNumberString(from: String, to: String) {
        val start = from.toLongOrNull() ?: 0L
        val end = to.toLongOrNull()
        animator?.cancel()
        if (end == null) {
            // Not a number: shown as it is.
            text = prefix + to + postfix
            return
        }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@ScrollingDigitalAnimation.duration
            addUpdateListener {
                val value = start + ((end - start) * (it.animatedValue as Float)).toLong()
                text = prefix + value + postfix
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
