/*
 * Slides the row aside by scrolling the whole group through scrollX rather than by moving
 * children. onMeasure sizes the row and adds up the button widths into menuWidth, and onLayout
 * places the buttons just outside the row's bounds. The touch handlers keep scrollX between 0 and
 * menuWidth, or between -menuWidth and 0 when swiping right. On release a Scroller covers the rest
 * of the distance, and computeScroll advances it one frame at a time.
 */
package com.privetor.yidian.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import kotlin.math.abs

/**
 * List row with buttons behind it: the first child is the row, the others are menu buttons laid
 * out beyond its edge. Dragging sideways reveals them (from the right when swiping left, the
 * default); on release the menu snaps open past half its width, else closed. With iOS mode a tap
 * on an open row only closes it.
 */
class SwipeMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var isIos = true
    private var isLeftSwipe = true
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = Scroller(context)
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false
    /**
     * Sum of the visible buttons' widths, which is the furthest the row can scroll.
     */
    private var menuWidth = 0

    fun setIos(ios: Boolean): SwipeMenuView {
        isIos = ios
        return this
    }

    fun setLeftSwipe(leftSwipe: Boolean): SwipeMenuView {
        isLeftSwipe = leftSwipe
        return this
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        menuWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                height = child.measuredHeight
            }
        }
        val width = resolveSize(getChildAt(0)?.measuredWidth ?: 0, widthMeasureSpec)
        // The buttons take the row's height.
        val menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Each button may be at most as wide as the row. For example, buttons of 80 and 120 px
            // give a menuWidth of 200.
            measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), menuHeightSpec)
            menuWidth += child.measuredWidth
        }
        setMeasuredDimension(width, resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val content = getChildAt(0) ?: return
        content.layout(0, paddingTop, content.measuredWidth, paddingTop + content.measuredHeight)
        var right = content.measuredWidth
        var left = 0
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // When swiping left, buttons follow one another to the right of the row's right edge.
            // When swiping right, they stack leftwards from x 0 into negative x and show only once
            // scrollX is negative.
            if (isLeftSwipe) {
                child.layout(right, paddingTop, right + child.measuredWidth, paddingTop + child.measuredHeight)
                right += child.measuredWidth
            } else {
                child.layout(left - child.measuredWidth, paddingTop, left, paddingTop + child.measuredHeight)
                left -= child.measuredWidth
            }
        }
    }

    private fun clamp(x: Int): Int =
        if (isLeftSwipe) x.coerceIn(0, menuWidth) else x.coerceIn(-menuWidth, 0)

    private val isOpen: Boolean
        get() = scrollX != 0

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                dragging = false
                // A new touch halts a running snap where it is, so the finger picks the row up
                // mid-animation.
                if (!scroller.isFinished) scroller.abortAnimation()
                // An open row takes a tap on the row itself to close.
                val content = getChildAt(0)
                if (isOpen && content != null && isIos) {
                    // Adding scrollX gives content coordinates. With a 300 px row scrolled by 200,
                    // a tap at x 50 maps to 250, inside the row, and is taken. A tap at x 150 maps
                    // to 350, on a button, and passes through.
                    val x = ev.x + scrollX
                    if (x >= content.left && x < content.right) return true
                }
            }
            // Past the slop the gesture becomes a drag. The parent is then barred from
            // intercepting, and the rest of the gesture comes to onTouchEvent.
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(event.x - downX) > touchSlop) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (dragging) {
                    // A finger moving left makes the difference positive and raises scrollX,
                    // pulling the row left; clamp stops it at the menu's edges.
                    scrollTo(clamp(scrollX + (lastX - event.x).toInt()), 0)
                }
                lastX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    // The snap point is half the menu: with a menuWidth of 200, a release at
                    // scrollX 101 opens and one at 100 closes.
                    if (abs(scrollX) > menuWidth / 2) smoothOpen() else smoothClose()
                } else if (isOpen) {
                    smoothClose()
                }
                dragging = false
            }
        }
        return true
    }

    private fun smoothOpen() {
        val target = if (isLeftSwipe) menuWidth else -menuWidth
        // Animates the remaining distance over 200 ms; invalidate triggers the frames that
        // computeScroll drives.
        scroller.startScroll(scrollX, 0, target - scrollX, 0, 200)
        invalidate()
    }

    fun smoothClose() {
        scroller.startScroll(scrollX, 0, -scrollX, 0, 200)
        invalidate()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        // Resets the row to closed so that it starts closed if attached again.
        scroller.abortAnimation()
        scrollTo(0, 0)
        super.onDetachedFromWindow()
    }
}
