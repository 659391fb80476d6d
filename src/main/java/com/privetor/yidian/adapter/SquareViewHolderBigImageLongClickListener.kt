/*
 * Long-press handler for the big-image viewer: it looks up the pressed entry in mediaList and asks
 * the square holder to show its bottom dialog for that image's origin URL with "_watermark"
 * appended.
 */
package com.privetor.yidian.adapter

import android.app.Activity
import android.view.View
import cc.shinichi.library.bean.BigImageInfo
import cc.shinichi.library.view.listener.OnBigImageLongClickListener
import java.util.ArrayList

/**
 * 图片长按,显示底部弹出框
 */
internal class SquareViewHolderBigImageLongClickListener(
    private val squareHolder: SearchNewSquareAdapter.SquareViewHolder,
    private val mediaList: ArrayList<Any?>
) : OnBigImageLongClickListener {

    override fun onLongClick(activity: Activity, view: View, position: Int): Boolean {
        squareHolder.showBottomDialog(activity, mediaList[position].let {
            (it as BigImageInfo).originUrl + "_watermark"
        })
        return false
    }
}
