package com.privetor.yidian.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.privetor.yidian.R
import com.privetor.yidian.model.bean.BiBiModel

/**
 * The bibi strip of a circle: one line per message ("name: content"), each sliding up in turn when
 * flipping.
 */
class BBViewFlipper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : android.widget.ViewFlipper(context, attrs) {

    init {
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    /**
     * Replaces the lines with the messages and shows the one at index first.
     */
    fun setMsg_data(index: Int, list: List<BiBiModel>) {
        stopFlipping()
        removeAllViews()
        for (model in list) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_circle_bb_flipper, this, false)
            view.findViewById<TextView>(R.id.bb_tv).text = "${model.userName}: ${model.content}"
            addView(view)
        }
        if (index in 0 until childCount) {
            displayedChild = index
        }
    }
}
