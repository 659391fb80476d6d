/*
 * Seek-gesture callbacks: show progress with the old and new positions and formatted times, then
 * commit the final position.
 */
package com.privetor.yidian.listener.video;

public interface OnGestureProgressListener {
    void showProgressDialog(long duration, long currentPosition, long newPosition, String newCurrentTime, String totalTime, long deltaMax);

    void endGestureProgress(long newPosition);
}
