/*
 * Takes touch events and returns whether each was consumed, then signals when the gesture ends.
 */
package com.privetor.yidian.listener.video;

import android.view.MotionEvent;

public interface OnEndGestureListener {
    boolean onTouchEvent(MotionEvent event);

    void onEndGesture();
}
