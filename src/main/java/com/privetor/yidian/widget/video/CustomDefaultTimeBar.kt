/*
 * Draws a thin horizontal bar in three layers: the unplayed track, the buffered extent, and the
 * played extent ending in a round scrubber. Each layer is scaled from millisecond times to x
 * positions across the padded width. The controller feeds in the duration, position and buffered
 * position. While a finger is down, setPosition is ignored, so playback updates cannot pull the
 * scrubber away from the touch. A drag reports start, move and stop, with the time under the
 * finger, to each OnScrubListener; only onScrubStop has no default body.
 */
package com.privetor.yidian.widget.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Seek bar of the video controller: played part, buffered part and a scrubber. Dragging it reports
 * the chosen position to the OnScrubListener.
 */
class CustomDefaultTimeBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnScrubListener {
        fun onScrubStart(timeBar: CustomDefaultTimeBar, position: Long) {}

        fun onScrubMove(timeBar: CustomDefaultTimeBar, position: Long) {}

        fun onScrubStop(timeBar: CustomDefaultTimeBar, position: Long, canceled: Boolean)
    }

    private val density = resources.displayMetrics.density
    private val barHeight = 3 * density
    /**
     * Sizes are dp times density; the radius also insets both bar ends so the circle fits at time
     * 0 and at the end.
     */
    private val scrubberRadius = 6 * density
    private val playedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val bufferedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xCCBCBED2.toInt() }
    private val unplayedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x4DFFFFFF }
    private val listeners = ArrayList<OnScrubListener>()
    private var duration = 0L
    private var position = 0L
    private var bufferedPosition = 0L
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while set, the touch owns position.
     */
    private var scrubbing = false

    fun addListener(listener: OnScrubListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: OnScrubListener) {
        listeners.remove(listener)
    }

    fun setDuration(duration: Long) {
        this.duration = duration
        invalidate()
    }

    fun setPosition(position: Long) {
        if (scrubbing) return
        this.position = position
        invalidate()
    }

    fun setBufferedPosition(bufferedPosition: Long) {
        this.bufferedPosition = bufferedPosition
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the full offered width; the height asks for the scrubber's diameter plus vertical
        // padding, e.g. 24 px at density 2 with no padding, within the parent's limits.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            resolveSize((scrubberRadius * 2 + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        )
    }

    private val barLeft get() = paddingLeft + scrubberRadius
    private val barRight get() = width - paddingRight - scrubberRadius

    /**
     * Clamps time to 0..duration, then scales it: with a 2000 ms duration on a bar from 12 to 212
     * px, time 500 gives 12 + 200 * 0.25 = 62. With no duration, every time sits at barLeft.
     */
    private fun xOf(time: Long): Float =
        if (duration <= 0) barLeft else barLeft + (barRight - barLeft) * (time.coerceIn(0, duration).toFloat() / duration)

    /**
     * Inverse of xOf with x clamped to the bar; returns 0 when the view is too narrow for a bar,
     * which also avoids dividing by zero.
     */
    private fun timeOf(x: Float): Long =
        if (barRight <= barLeft) 0 else (((x - barLeft) / (barRight - barLeft)).coerceIn(0f, 1f) * duration).toLong()

    override fun onDraw(canvas: Canvas) {
        val cy = height / 2f
        val top = cy - barHeight / 2
        val bottom = cy + barHeight / 2
        canvas.drawRect(barLeft, top, barRight, bottom, unplayedPaint)
        // Drawn in this order so the played part covers the buffered part, which covers the track.
        canvas.drawRect(barLeft, top, xOf(bufferedPosition), bottom, bufferedPaint)
        val played = xOf(position)
        canvas.drawRect(barLeft, top, played, bottom, playedPaint)
        canvas.drawCircle(played, cy, scrubberRadius, playedPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Disabled, or with no known duration, the touch is not consumed and can reach views
        // underneath.
        if (!isEnabled || duration <= 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                scrubbing = true
                // Stops parent containers, such as scrolling ones, from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                position = timeOf(event.x)
                listeners.forEach { it.onScrubStart(this, position) }
            }
            // A move is ignored unless this view saw the ACTION_DOWN.
            MotionEvent.ACTION_MOVE -> if (scrubbing) {
                position = timeOf(event.x)
                listeners.forEach { it.onScrubMove(this, position) }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (scrubbing) {
                scrubbing = false
                position = timeOf(event.x)
                // A cancel still reports the last position but flags it, so listeners can skip the
                // seek.
                val canceled = event.actionMasked == MotionEvent.ACTION_CANCEL
                listeners.forEach { it.onScrubStop(this, position, canceled) }
            }
        }
        // Redraws after any consumed action, even one that changed nothing.
        invalidate()
        return true
    }
}
