package com.privetor.yidian.widget.video

import android.view.MotionEvent
import android.view.View

/**
 * A tap on a video view shows its controller, or hides it when it is showing.
 */
class TouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            (v as? CustomPlayView)?.toggleController()
            v.performClick()
        }
        return true
    }
}
