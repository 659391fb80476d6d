/*
 * Long-pressing an image in the big-image viewer opens the holder's bottom dialog for that image's
 * origin URL.
 */
package com.privetor.yidian.adapter

import android.app.Activity
import android.view.View

import cc.shinichi.library.bean.BigImageInfo
import cc.shinichi.library.view.listener.OnBigImageLongClickListener

//添加长按事件
class BigImageLongClickListener(private val holder: CardStackAdapter.SquareViewHolder, private val mediaList: ArrayList<*>) :
    OnBigImageLongClickListener {
    override fun onLongClick(activity: Activity, view: View, position: Int): Boolean {
        holder.showBottomDialog(
            activity,
            (mediaList[position] as BigImageInfo).originUrl + "_watermark"
        )
        return false
    }
}
