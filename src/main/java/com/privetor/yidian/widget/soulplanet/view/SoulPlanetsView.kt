/*
 * Keeps one unit-sphere point per child, in child order. Each child is laid out at its point's x
 * and y, scaled by radius, with z setting how it is drawn. onChange rebuilds both children and
 * points from the adapter. rotate turns every point and requests a layout, so each turn is redrawn
 * through onLayout. While the view is attached, a ticker calls rotate every frame, and drags both
 * rotate directly and reset the ticker's speeds. findTapped resolves taps against the laid-out
 * child bounds.
 */
package com.privetor.yidian.widget.soulplanet.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.privetor.yidian.widget.soulplanet.adapter.PlanetAdapter
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The panel's globe: the adapter's views sit evenly on a sphere that turns in 3-D. Nearer views are
 * drawn larger, brighter and on top. A drag turns the globe; in auto-scroll mode 1 it keeps turning
 * by itself in the last direction. A tap on a view reports it to OnTagClickListener.
 */
class SoulPlanetsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), PlanetAdapter.OnDataSetChangeListener {

    interface OnTagClickListener {
        fun onItemClick(parent: ViewGroup, view: View, position: Int)
    }

    companion object {
        const val MODE_DISABLE = 0
        const val MODE_UNIFORM = 1
        /**
         * Delay between ticks, about 60 per second.
         */
        private const val FRAME_MS = 16L
    }

    private class Point(var x: Float, var y: Float, var z: Float)

    private var adapter: PlanetAdapter? = null
    private var onTagClickListener: OnTagClickListener? = null
    private var autoScrollMode = MODE_DISABLE
    private val points = ArrayList<Point>()
    private var radius = 0f

    // Turn per frame (radians) around the y axis (from horizontal moves) and the x axis.
    private var speedX = 0.004f
    private var speedY = 0.002f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    /**
     * Reposts itself every frame while attached, even when nothing turns. removeCallbacks in both
     * the attach and detach hooks keeps only one copy queued.
     */
    private val ticker = object : Runnable {
        override fun run() {
            if (autoScrollMode == MODE_UNIFORM && !dragging) {
                rotate(speedX, speedY)
            }
            postDelayed(this, FRAME_MS)
        }
    }

    fun setAutoScrollMode(mode: Int) {
        autoScrollMode = mode
    }

    fun setAdapter(adapter: PlanetAdapter?) {
        // Unhooking the old adapter stops its data changes from rebuilding this view.
        this.adapter?.setOnDataSetChangeListener(null)
        this.adapter = adapter
        adapter?.setOnDataSetChangeListener(this)
        onChange()
    }

    fun setOnTagClickListener(listener: OnTagClickListener?) {
        onTagClickListener = listener
    }

    override fun onChange() {
        removeAllViews()
        points.clear()
        val adapter = adapter ?: return
        val count = adapter.getCount()
        for (i in 0 until count) {
            // Evenly spread on the unit sphere (golden-angle spiral).
            val phi = acos(-1.0 + (2.0 * i + 1) / count)
            val theta = sqrt(count * Math.PI) * phi
            points.add(Point((cos(theta) * sin(phi)).toFloat(), (sin(theta) * sin(phi)).toFloat(), cos(phi).toFloat()))
            val view = adapter.getView(context, i, this)
            addView(view)
        }
        requestLayout()
    }

    /**
     * Turns each point by angleY about the y axis and then by angleX about the x axis. Both turns
     * keep lengths, so points stay on the sphere apart from float rounding.
     */
    private fun rotate(angleY: Float, angleX: Float) {
        val sinY = sin(angleY)
        val cosY = cos(angleY)
        val sinX = sin(angleX)
        val cosX = cos(angleX)
        for (p in points) {
            // At angleY = π/2, a point at (1, 0, 0) moves to x 0 and z -1, the far side.
            val x = p.x * cosY + p.z * sinY
            val z1 = -p.x * sinY + p.z * cosY
            val y = p.y * cosX - z1 * sinX
            val z = p.y * sinX + z1 * cosX
            p.x = x
            p.y = y
            p.z = z
        }
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // When the height is unspecified, as inside a vertical scroll, the globe becomes square.
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) width
        else MeasureSpec.getSize(heightMeasureSpec)
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val w = r - l
        val h = b - t
        var maxChild = 0
        for (i in 0 until childCount) {
            maxChild = maxOf(maxChild, getChildAt(i).measuredWidth, getChildAt(i).measuredHeight)
        }
        // The radius leaves room for half the largest child on every side: 600 px across with 120
        // px children gives 240.
        radius = (minOf(w, h) - maxChild) / 2f
        val cx = w / 2f
        val cy = h / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val p = points.getOrNull(i) ?: continue
            // z = 1 is nearest: scale 1 and opaque; z = -1 is farthest: scale 0.5 and faint.
            val depth = (p.z + 1f) / 2f
            val scale = 0.5f + 0.5f * depth
            // Centres the child on its projected point. Scaling changes only how it is drawn, so
            // the bounds that findTapped tests stay at full size.
            val left = (cx + p.x * radius - child.measuredWidth / 2f).toInt()
            val top = (cy + p.y * radius - child.measuredHeight / 2f).toInt()
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            child.scaleX = scale
            child.scaleY = scale
            child.alpha = 0.3f + 0.7f * depth
            // translationZ from 0 to 1 draws nearer views above farther ones where they overlap.
            child.translationZ = depth
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(ticker)
        post(ticker)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(ticker)
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // All touches go to the globe, which finds the tapped view itself.
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                dragging = false
                // Keeps ancestors from taking over the gesture, so vertical drags turn the globe
                // instead of scrolling a parent.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop)) {
                    dragging = true
                }
                if (dragging && radius > 0) {
                    // Dividing by radius makes a drag of one radius turn the globe by one radian;
                    // with a radius of 240, a 24 px drag turns it by 0.1.
                    val dx = (event.x - lastX) / radius
                    val dy = (event.y - lastY) / radius
                    // dy is negated so that the front of the globe follows the finger up or down.
                    rotate(dx, -dy)
                    // Auto-scroll carries on in the direction of the drag.
                    if (abs(dx) + abs(dy) > 0.0001f) {
                        val len = sqrt(dx * dx + dy * dy)
                        // Keeps the drag's direction but normalises the speed, so auto-turning
                        // runs at 0.0045 rad per tick however fast the drag was.
                        speedX = 0.0045f * dx / len
                        speedY = -0.0045f * dy / len
                    }
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP -> {
                // A gesture that never got past the slop counts as a tap.
                if (!dragging) {
                    findTapped(event.x, event.y)?.let { index ->
                        onTagClickListener?.onItemClick(this, getChildAt(index), index)
                    }
                }
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }

    /**
     * The nearest view under the point, if any.
     */
    private fun findTapped(x: Float, y: Float): Int? {
        var found: Int? = null
        // Starts below every z on the sphere, so the first hit is taken and later hits win only if
        // they are nearer.
        var bestZ = -2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val p = points.getOrNull(i) ?: continue
            if (x >= child.left && x < child.right && y >= child.top && y < child.bottom && p.z > bestZ) {
                bestZ = p.z
                found = i
            }
        }
        return found
    }
}
