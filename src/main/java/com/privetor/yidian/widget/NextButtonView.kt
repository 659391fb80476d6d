/*
 * A FrameLayout drawing a yellow oval, with an arrow TextView and a ProgressBar centred over each
 * other, only one of them visible at a time. loadingView and resetView switch which one shows and
 * toggle isEnabled; beginScale runs a view animation from the given anim resource.
 */
package com.privetor.yidian.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The round "next" button of the login steps. loadingView() swaps the label for a spinner while a
 * request runs and ignores taps; resetView() brings the label back; beginScale plays a press
 * animation.
 */
class NextButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val label = TextView(context)
    private val progress = ProgressBar(context)

    init {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.OVAL
        shape.setColor(Color.parseColor("#FDDB50"))
        background = shape
        label.text = "→"
        label.textSize = 22f
        label.setTextColor(Color.parseColor("#1E1F2E"))
        label.gravity = Gravity.CENTER
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Spinner side of 24 dp in px, truncated, e.g. 72 px at density 3.
        val size = (24 * resources.displayMetrics.density).toInt()
        progress.visibility = View.GONE
        addView(progress, LayoutParams(size, size, Gravity.CENTER))
        // Makes the layout itself take presses, since the label and spinner don't handle clicks.
        isClickable = true
    }

    fun loadingView() {
        label.visibility = View.GONE
        progress.visibility = View.VISIBLE
        // A disabled view doesn't run its click listener, so taps are ignored until resetView.
        isEnabled = false
    }

    fun resetView() {
        progress.visibility = View.GONE
        label.visibility = View.VISIBLE
        isEnabled = true
    }

    fun beginScale(animId: Int) {
        // A view animation only changes how the button is drawn, not its layout bounds.
        startAnimation(AnimationUtils.loadAnimation(context, animId))
    }
}
