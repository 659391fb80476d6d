/*
 * Holds the image list a NineGridView shows and turns taps on its cells into calls to handlers
 * that subclasses can override. performClick and performLongClick, internal to the module, take a
 * cell index and pass it on together with the adapter's context and its current list.
 * onImageItemClick and onImageItemLongClick do nothing unless a subclass overrides them.
 */
package com.privetor.yidian.widget

import android.content.Context
import android.widget.ImageView
import com.privetor.yidian.model.bean.ImageInfo

/**
 * Supplies a NineGridView with its images and handles taps on them; subclasses override the
 * tap and long-tap handlers.
 */
abstract class NineGridViewAdapter(protected val context: Context, private var imageInfo: MutableList<ImageInfo>) {

    fun getImageInfo(): MutableList<ImageInfo> = imageInfo

    /**
     * Only the reference is stored, so the next tap hands the handlers this very list.
     */
    fun setImageInfoList(imageInfo: MutableList<ImageInfo>) {
        this.imageInfo = imageInfo
    }

    /**
     * A cell of the grid.
     */
    open fun generateImageView(context: Context): ImageView {
        val imageView = ImageView(context)
        // CENTER_CROP fills the whole cell and crops any image whose aspect ratio differs from the
        // cell's.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    protected open fun onImageItemClick(context: Context, nineGridView: NineGridView, index: Int, imageInfo: MutableList<ImageInfo>) {
    }

    protected open fun onImageItemLongClick(context: Context, nineGridView: NineGridView, index: Int, imageInfo: MutableList<ImageInfo>) {
    }

    internal fun performClick(nineGridView: NineGridView, index: Int) {
        onImageItemClick(context, nineGridView, index, imageInfo)
    }

    internal fun performLongClick(nineGridView: NineGridView, index: Int) {
        onImageItemLongClick(context, nineGridView, index, imageInfo)
    }
}
