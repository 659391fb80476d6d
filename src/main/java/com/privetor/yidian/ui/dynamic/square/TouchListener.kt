/*
 * Touch listener that cancels the super-like particle effect 100 ms after a press ends or is
 * cancelled, but only if the press was a long one.
 */
package com.privetor.yidian.ui.dynamic.square

import android.os.Handler
import android.view.MotionEvent
import android.view.View

internal class TouchListener constructor(details: ActDynDetails) : View.OnTouchListener {
    val details : ActDynDetails = details
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if ((event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL)
            && details.isLong
        ) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    details.particleSystem?.cancel()
                }
            }, 100)
        }
        // Returns false so the view still gets the event for its own click and long-click
        // handling.
        return false
    }
}
