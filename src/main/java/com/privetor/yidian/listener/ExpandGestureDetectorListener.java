/*
 * Turns raw touch events on a view into click and long-press callbacks by passing each event to a
 * GestureDetector. onTouch records the touched view and forwards the event. The detector's
 * long-press callback sets a flag and reports the start. When ACTION_UP or ACTION_CANCEL arrives
 * with that flag set, onTouch clears it and reports the end. Single taps go to the click listener,
 * and each public constructor sets at most one of the two listeners.
 */
package com.privetor.yidian.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ExpandGestureDetectorListener implements View.OnTouchListener {
    private onLongTouchListener onLongTouchListener;
    private onClickListener onClickListener;
    private GestureDetector gestureDetector;
    /**
     * Set by onLongPress whether or not a listener exists, and cleared only on up or cancel, so
     * each reported end follows a detected long press.
     */
    private boolean isOnLongTouch = false;
    /**
     * The detector callbacks receive no view, so the most recent view from onTouch is kept here
     * for the long-touch callbacks.
     */
    private View touchView;

    public ExpandGestureDetectorListener(Context context) {
        this(context, null, null);
    }

    public ExpandGestureDetectorListener(Context context, onLongTouchListener longTouchListener) {
        this(context, longTouchListener, null);
    }


    public ExpandGestureDetectorListener(Context context, onClickListener clickListener) {
        this(context, null, clickListener);
    }

    /**
     * The detector is built once here, and its callbacks read the listener fields set just above.
     */
    private ExpandGestureDetectorListener(Context context, onLongTouchListener longTouchListener, onClickListener clickListener) {
        this.onLongTouchListener = longTouchListener;
        this.onClickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                isOnLongTouch = true;
                if (onLongTouchListener != null) {
                    onLongTouchListener.onLongTouchStart(touchView);
                }
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchView = view;
        // Precondition: the view must be clickable, otherwise every event throws
        // IllegalAccessError before reaching the detector.
        if (!view.isClickable()) {
            throw new IllegalAccessError("Current View could`t answer Click Event,Please setClickable(true) or setonClickListener(...)");
        }
        if (gestureDetector != null) {
            // The detector sees the event before the release check, so a tap on ACTION_UP is
            // handled before any long-touch end is reported.
            boolean result = gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL) {
                if (isOnLongTouch) {
                    isOnLongTouch = false;
                    if (onLongTouchListener != null) {
                        onLongTouchListener.onLongTouchEnd(touchView);
                    }
                }
            }
            return result;
        }
        return false;
    }

   /**
    * Start is called from the detector's long-press callback, and end from onTouch on release or
    * cancel.
    */
   public interface onLongTouchListener {
        void onLongTouchStart(View v);

        void onLongTouchEnd(View v);
    }

    public interface onClickListener {
        void onClick();
    }
}
