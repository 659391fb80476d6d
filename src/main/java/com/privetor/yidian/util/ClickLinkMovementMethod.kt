/*
 * Turns touches on a TextView into clicks on the TouchableSpan under the finger, showing it
 * pressed and selected while it is held. A tap counts only when the finger goes down and up on the
 * same span within CLICK_DELAY; moving off the span or any other action cancels it. Because this
 * is an object, it holds one pressed span and one timestamp for every TextView that uses it.
 */
package com.privetor.yidian.util

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

object ClickLinkMovementMethod : LinkMovementMethod() {

    /**
     * 当前按下的span
     */

    private var mPressedSpan: TouchableSpan?=null
    private var lastClickTime:Long = 0

    private const val CLICK_DELAY = 500L

    override fun onTouchEvent(widget:TextView?, buffer:Spannable?, event: MotionEvent?): Boolean {

        if (event == null || widget == null || buffer == null)
            return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastClickTime = System.currentTimeMillis()
                // Returning true only when a span is hit claims the gesture. Otherwise false lets
                // the TextView handle the touch, since the base LinkMovementMethod handling is
                // never called.
                mPressedSpan = getPressedSpan(widget, buffer, event);
                if (mPressedSpan != null) {
                    mPressedSpan?.setPressed(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan),
                        buffer.getSpanEnd(mPressedSpan));
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val touchSpan = getPressedSpan(widget, buffer, event);
                if (mPressedSpan != null && touchSpan != mPressedSpan) {
                    mPressedSpan?.setPressed(false);
                    mPressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            }
            MotionEvent.ACTION_UP -> {
                if (mPressedSpan != null) {
                    mPressedSpan?.setPressed(false)
                    // A press held 500 ms or longer just releases the span without calling
                    // onClick.
                    if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY) {
                        mPressedSpan?.onClick(widget)
                    }
                    mPressedSpan = null
                    Selection.removeSelection(buffer)
                    return true
                }
            }
            else -> {
                mPressedSpan?.setPressed(false)
                mPressedSpan = null
                Selection.removeSelection(buffer)
            }
        }
        return false
    }


    private fun getPressedSpan(textView: TextView, spannable: Spannable,  event: MotionEvent): TouchableSpan? {

        // Touch coordinates are made relative to the text layout by removing the padding and
        // adding the scroll. For example, x 120 with left padding 20 and scroll 0 becomes 100.
        var tapedX = event.x.toInt();
        var tapedY = event.y.toInt();

        tapedX -= textView.getTotalPaddingLeft();
        tapedY -= textView.getTotalPaddingTop();

        tapedX += textView.getScrollX();
        tapedY += textView.getScrollY();

        val layout = textView.getLayout();
        val line = layout.getLineForVertical(tapedY);
        val off = layout.getOffsetForHorizontal(line, tapedX.toFloat());

        val clickableSpans =
            spannable.getSpans(off, off, TouchableSpan::class.java);

        if (clickableSpans.size > 0) {
            // Only the first span found at the offset is checked, and the range test includes the
            // end, so a span from 5 to 10 matches offset 10.
            if (positionWithinTag(off, spannable, clickableSpans[0])) {
                return clickableSpans[0]
            }
        }
        return null
    }

    private fun positionWithinTag(position: Int, spannable: Spannable, tag: Any): Boolean {
        return position >= spannable.getSpanStart(tag) && position <= spannable.getSpanEnd(tag)
    }
}
