package com.privetor.yidian.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.HorizontalScrollView

/**
 * 功  能: 界面上用到的属性动画（缩放、位移、滑入滑出、滚动）
 */
class AnimationsUtil {

    companion object {
        private const val DURATION = 300L
    }

    /** Scales the view from one size to another and keeps the end size. */
    fun animationScale(view: View, from: Float, to: Float) {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, from, to),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to)
            )
            duration = DURATION
            start()
        }
    }

    /** A heartbeat: scales to the second size and back to the first. */
    fun animationHeartScale(view: View, from: Float, to: Float) {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, from, to, from),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to, from)
            )
            duration = DURATION
            start()
        }
    }

    /** Moves the view in from the offset (dx, dy) to its place. */
    fun animationTranslate(view: View, dx: Float, dy: Float) {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, dx, 0f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, dy, 0f)
            )
            duration = DURATION * 2
            start()
        }
    }

    /** Rises from dy below its place while fading in. */
    fun animationTranslateAlpha(view: View, dy: Float) {
        view.visibility = View.VISIBLE
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, dy, 0f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
            )
            duration = DURATION * 2
            start()
        }
    }

    private fun slide(view: View, from: Float, to: Float, duration: Long, hideAtEnd: Boolean) {
        view.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to).apply {
            this.duration = duration
            if (hideAtEnd) {
                addListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.visibility = View.INVISIBLE
                    }
                })
            }
            start()
        }
    }

    /** Slides the view in from the left to its place. */
    fun leftMoveToViewLocation(view: View, duration: Long) =
        slide(view, -view.width.toFloat(), 0f, duration, false)

    /** Slides the view in from the right to its place. */
    fun rightMoveToViewLocation(view: View, duration: Long) =
        slide(view, view.width.toFloat(), 0f, duration, false)

    /** Slides the view out to the left and hides it. */
    fun moveToViewLeft(view: View, duration: Long) =
        slide(view, 0f, -view.width.toFloat(), duration, true)

    /** Slides the view out to the right and hides it. */
    fun moveToViewRight(view: View, duration: Long) =
        slide(view, 0f, view.width.toFloat(), duration, true)

    /** Shows the card growing out of the point (x, y) while the light behind it turns. */
    fun rotationVisibleAnimator(light: View, card: View, x: Float, y: Float) {
        card.pivotX = x
        card.pivotY = y
        card.visibility = View.VISIBLE
        light.visibility = View.VISIBLE
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(card, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(card, View.SCALE_Y, 0f, 1f),
                ObjectAnimator.ofFloat(light, View.ALPHA, 0f, 1f)
            )
            duration = DURATION
            start()
        }
        ObjectAnimator.ofFloat(light, View.ROTATION, 0f, 360f).apply {
            duration = DURATION * 20
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    /** Scrolls the strip to x and returns the running animation. */
    fun scrollToPosition(scroll: HorizontalScrollView, x: Int): Animator {
        return ObjectAnimator.ofInt(scroll, "scrollX", scroll.scrollX, x).apply {
            duration = DURATION * 5
            start()
        }
    }

    /** Scrolls the strip back to its start and returns the running animation. */
    fun scrollToStart(scroll: HorizontalScrollView): Animator = scrollToPosition(scroll, 0)
}
