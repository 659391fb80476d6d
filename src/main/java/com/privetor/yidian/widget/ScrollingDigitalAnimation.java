/*
 * Drives the text from a ValueAnimator that runs from 0 to 1 over duration ms, mapping each
 * frame's fraction linearly onto a range of longs. Both forms of setNumberString go through count,
 * which first cancels any running animator, so only the latest count updates the text. Detaching
 * from the window cancels it too. Prefix and postfix are read again on every frame, so setting
 * them during a count shows at once.
 */
package com.privetor.yidian.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number that counts from one value to another, shown between a prefix and a postfix.
 * setNumberString starts the count; a one-argument call counts up from 0 and keeps the target's
 * width, so "0042" counts 0000, 0001, ... 0042. setDuration also applies to a count already running.
 */
public class ScrollingDigitalAnimation extends AppCompatTextView {

    private String prefix = "";
    private String postfix = "";
    private long duration = 1000L;
    private ValueAnimator animator;

    public ScrollingDigitalAnimation(Context context) {
        super(context);
    }

    public ScrollingDigitalAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingDigitalAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPrefixString(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public void setPostfixString(String postfix) {
        this.postfix = postfix == null ? "" : postfix;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    public void setNumberString(String number) {
        count("0", number, number == null ? 0 : number.length());
    }

    public void setNumberString(String from, String to) {
        count(from, to, 0);
    }

    private void count(String from, String to, int width) {
        if (animator != null) {
            animator.cancel();
        }
        // A start that is not a number, or is null, counts from 0.
        long start = parse(from, 0L);
        long end;
        try {
            end = Long.parseLong(to.trim());
        } catch (RuntimeException e) {
            // Not a number: shown as it is.
            setText(prefix + to + postfix);
            return;
        }
        // A width of 4 builds "%04d", so 42 shows as 0042, while a width of 0 leaves numbers
        // unpadded.
        final String format = width > 0 ? "%0" + width + "d" : "%d";
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            float fraction = (float) a.getAnimatedValue();
            // The last frame is pinned to end so truncation cannot stop short of it. For example,
            // counting from 0 to 42 at fraction 0.5 shows 21.
            long value = fraction >= 1f ? end : start + (long) ((end - start) * (double) fraction);
            setText(prefix + String.format(format, value) + postfix);
        });
        animator.start();
    }

    private static long parse(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops later frames from setting text on a view that has left the window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
