/*
 * start creates a CountDownTimer that rewrites the label every second. Its onFinish and a manual
 * end share one path that drops the timer, sets the resend text and calls the listener. A new
 * start cancels any running timer first, and detaching cancels it without calling the listener.
 */
package com.privetor.yidian.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * "Resend code" label: start() counts 60 seconds down on the label, then tells StatesClick.endTime
 * and offers to send again. end() stops the count at once.
 */
class CountdownTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface StatesClick {
        fun endTime()
    }

    private var statesClick: StatesClick? = null
    private var timer: CountDownTimer? = null

    fun setStatesClick(statesClick: StatesClick) {
        this.statesClick = statesClick
    }

    fun start() {
        timer?.cancel()
        timer = object : CountDownTimer(60_000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up, so 59,400 ms left shows 60s and the last tick shows 1s, never 0s.
                text = "${(millisUntilFinished + 999) / 1000}s后重新发送"
            }

            override fun onFinish() {
                end()
            }
        }.start()
    }

    fun end() {
        timer?.cancel()
        timer = null
        text = "重新发送"
        // Runs on both the natural finish and a manual end, even when no timer was running.
        statesClick?.endTime()
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
