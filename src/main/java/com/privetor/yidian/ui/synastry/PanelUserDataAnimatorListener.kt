/*
 * Finishes the scroll sequence started by PanelUserDataRunnable. When the first scroll ends,
 * longRecyclerView is scrolled back to the start. When that second scroll ends, choice_btn is
 * enabled again, and the panel card is shown if panelShow is true or oldPanelShow equals 1. Every
 * view lookup goes through runnable.synastry.requireView() at the moment an animation ends.
 */
package com.privetor.yidian.ui.synastry

import android.animation.Animator
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.AppCompatTextView
import com.privetor.yidian.R
import com.privetor.yidian.util.AnimationsUtil

internal class PanelUserDataAnimatorListener(private val runnable: PanelUserDataRunnable) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {
        //恢复位置
        AnimationsUtil()
            .scrollToStart(runnable.synastry.requireView().findViewById<HorizontalScrollView>(R.id.longRecyclerView))
            .addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    // The button is enabled again only after both scrolls have finished.
                    runnable.synastry.requireView().findViewById<AppCompatTextView>(R.id.choice_btn).isEnabled =
                        true
                    if (runnable.synastry.panelShow || runnable.synastry.oldPanelShow == 1) {
                        runnable.synastry.showPanelCard()
                    }
                }

                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
