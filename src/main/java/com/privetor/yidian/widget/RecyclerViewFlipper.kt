package com.privetor.yidian.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper

/**
 * A flipper whose pages come from an IAdapter, like a list: each page slides up out of sight
 * while the next slides in.
 */
class RecyclerViewFlipper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    interface IAdapter {
        fun getItemView(convertView: View?, position: Int): View

        fun getCount(): Int
    }

    private var adapter: IAdapter? = null

    init {
        flipInterval = 3000
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    /**
     * Builds one page per item, reusing the pages already there as convert views.
     */
    fun setIAdapter(adapter: IAdapter) {
        stopFlipping()
        this.adapter = adapter
        val count = adapter.getCount()
        val old = ArrayList<View>()
        for (i in 0 until childCount) {
            old.add(getChildAt(i))
        }
        removeAllViews()
        for (i in 0 until count) {
            val convertView = old.getOrNull(i)
            addView(adapter.getItemView(convertView, i))
        }
    }

    override fun startFlipping() {
        // A single page has nothing to flip to.
        if (childCount > 1) {
            super.startFlipping()
        }
    }
}

/** A vertical slide over half a second, in heights of the view itself (the flippers' page change). */
internal fun slide(fromY: Float, toY: Float): Animation {
    val animation = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
    )
    animation.duration = 500
    return animation
}
