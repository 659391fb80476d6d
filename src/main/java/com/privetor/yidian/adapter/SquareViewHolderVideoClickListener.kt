/*
 * Video tap handler: it publishes a URLGetModel holding the holder's videoModel and its
 * videoView_iv cover view to SearchNewSquareAdapter.urlLiveData, so observers of that LiveData
 * receive each tap.
 */
package com.privetor.yidian.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.privetor.yidian.R
import com.privetor.yidian.model.livedata.URLGetModel

/**
 * 点击视频,把视频信息和封面视图发送到urlLiveData
 */
internal class SquareViewHolderVideoClickListener(
    private val squareHolder: SearchNewSquareAdapter.SquareViewHolder
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        SearchNewSquareAdapter.urlLiveData.value =
            URLGetModel(
                squareHolder.videoModel!!,
                squareHolder.itemView.findViewById<AppCompatImageView>(R.id.videoView_iv)
            )
    }
}
