/*
 * Paints the TextView on a single GradientDrawable whose corner radius is reset on every size
 * change. setBackgroungColor recolours that same drawable and sets it again as the background.
 */
package com.privetor.yidian.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Label on a fully rounded, solid background whose colour is set with setBackgroungColor.
 */
open class RoundTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val shape = GradientDrawable()

    init {
        shape.setColor(Color.parseColor("#F4F4F8"))
        background = shape
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Half the height turns the ends into semicircles: a view 40 px tall gets a 20 px radius.
        shape.cornerRadius = h / 2f
    }

    fun setBackgroungColor(color: Int) {
        shape.setColor(color)
        background = shape
    }
}
