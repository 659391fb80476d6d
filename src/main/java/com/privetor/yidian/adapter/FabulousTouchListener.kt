/*
 * Drives the super-like on a card. When a long touch starts, it records the card's data index,
 * notifies the adapter's listener and starts the LikeUtil effect on the like icon. When the touch
 * ends, it cancels that effect shortly afterward.
 */
package com.privetor.yidian.adapter

import android.app.Activity
import android.os.Handler
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.privetor.yidian.R
import com.privetor.yidian.listener.ExpandGestureDetectorListener
import com.privetor.yidian.manager.like.LikeUtil

 class FabulousTouchListener (private val holder: CardStackAdapter.SquareViewHolder,private val itemView: View): ExpandGestureDetectorListener.onLongTouchListener {
    override fun onLongTouchStart(view: View) {
        // Subtracts positionNum from the layout position to get the index the adapter listener
        // expects.
        holder.adapter.clickPosition = holder.layoutPosition - holder.adapter.positionNum
        holder.adapter.onFabulousListener?.superFabulous(
            holder.adapter.clickPosition,
            itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv)
        )

        holder.ps = LikeUtil.superLike(
            holder.adapter.context as Activity,
            itemView.findViewById(R.id.fabulous_iv)
        )
    }

    override fun onLongTouchEnd(view: View) {
        // The effect is stored on the holder so this callback can reach it; the 100 ms delay lets
        // it run briefly after release.
        Handler().postDelayed({
            holder.ps?.cancel()
        }, 100)
    }
}
