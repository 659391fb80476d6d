/*
 * Handles taps on a card's video cover, ignoring rapid repeat taps. It sends the holder's video
 * model and cover view to both the adapter's listener and the shared urlLiveData.
 */
package com.privetor.yidian.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.privetor.yidian.R
import com.privetor.yidian.model.livedata.URLGetModel
import com.hyphenate.easeui.utils.EaseDoubleUtils

class VideoClickListener(private val holder: CardStackAdapter.SquareViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (!EaseDoubleUtils.isFastDoubleClick()) {
            // The holder's videoModel must be set before a tap, or the non-null assertions throw.
            holder.adapter.onLoadVideoUrlListener?.loadVideoUrl(
                holder.videoModel!!,
                holder.itemView.findViewById<AppCompatImageView>(R.id.videoView_iv)
            )
            CardStackAdapter.urlLiveData.postValue(
                URLGetModel(
                    holder.videoModel!!,
                    holder.itemView.findViewById<AppCompatImageView>(R.id.videoView_iv)
                )
            )
        }
    }
}
