package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import com.privetor.yidian.listener.ExpandGestureDetectorListener

/**
 * 长按
 */
class SquareViewHolderGestureListener(
    private val squareHolder: SearchNewSquareAdapter.SquareViewHolder,
    itemView: View,

    applicationContext: Context?,
    onLongTouchListener: ExpandGestureDetectorListener.onLongTouchListener

) : ExpandGestureDetectorListener(
    applicationContext, onLongTouchListener
)
