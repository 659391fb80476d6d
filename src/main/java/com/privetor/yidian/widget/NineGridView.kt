/*
 * setAdapter builds one ImageView per image up to the cap, wires its taps to the adapter and asks
 * the static ImageLoader to draw it. onMeasure then sizes all cells as equal squares from the
 * width and column count, and onLayout places them row by row. The loader lives in the companion,
 * so one setImageLoader call serves every grid, and it has to be set before setAdapter for images
 * to be drawn.
 */
package com.privetor.yidian.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.privetor.yidian.listener.ImageLoader

/**
 * Up to getMaxSize() images of a NineGridViewAdapter: one image fills the width, four sit in
 * a 2 x 2 grid, any other count in rows of three, with gridSpacing px between cells. Images are
 * drawn by the ImageLoader set with setImageLoader.
 */
class NineGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Shared by every NineGridView instance.
         */
        private var imageLoader: ImageLoader? = null

        @JvmStatic
        fun setImageLoader(loader: ImageLoader?) {
            imageLoader = loader
        }

        @JvmStatic
        fun getImageLoader(): ImageLoader? = imageLoader
    }

    private var maxImageSize = 9
    private var gridSpacing = (3 * resources.displayMetrics.density).toInt()
    private var adapter: NineGridViewAdapter? = null
    private var columns = 3

    fun getMaxSize(): Int = maxImageSize

    fun setMaxSize(maxSize: Int) {
        maxImageSize = maxSize
    }

    fun setGridSpacing(spacing: Int) {
        gridSpacing = spacing
    }

    fun setAdapter(adapter: NineGridViewAdapter) {
        this.adapter = adapter
        val infos = adapter.getImageInfo()
        // Caps the cells, e.g. 12 images with the default max of 9 show 9.
        val count = minOf(infos.size, maxImageSize)
        visibility = if (count == 0) View.GONE else View.VISIBLE
        // 1 image takes one column; 2 or 4 take two (2 side by side, 4 as 2 x 2); any other count
        // takes three.
        columns = when (count) {
            1 -> 1
            2, 4 -> 2
            else -> 3
        }
        // Drops earlier cells so a grid reused with a new adapter doesn't keep old images.
        removeAllViews()
        for (i in 0 until count) {
            val imageView = adapter.generateImageView(context)
            // Each listener captures its own index i and passes this grid to the adapter.
            imageView.setOnClickListener { adapter.performClick(this, i) }
            imageView.setOnLongClickListener {
                adapter.performLongClick(this, i)
                // Returning true consumes the long press, so a click doesn't also fire.
                true
            }
            addView(imageView)
            // With no loader set the cell stays empty.
            imageLoader?.onDisplayImage(context, imageView, infos[i])
        }
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val inner = width - paddingLeft - paddingRight
        // E.g. width 330, no padding, spacing 3 and 3 columns give (330 − 6) / 3 = 108 px cells.
        val cell = if (columns == 0) 0 else (inner - gridSpacing * (columns - 1)) / columns
        // Rows round up: 5 images in 3 columns give (5 + 2) / 3 = 2.
        val rows = if (childCount == 0) 0 else (childCount + columns - 1) / columns
        val cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            getChildAt(i).measure(cellSpec, cellSpec)
        }
        // Two rows of 108 with one 3 px gap give 219 px plus padding; with no children only the
        // padding is left.
        val height = rows * cell + (rows - 1).coerceAtLeast(0) * gridSpacing + paddingTop + paddingBottom
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i) as ImageView
            val row = i / columns
            val column = i % columns
            // E.g. the fifth image (i = 4) in 3 columns sits in row 1, column 1, at paddingLeft +
            // 111 with 108 px cells.
            val left = paddingLeft + column * (child.measuredWidth + gridSpacing)
            val top = paddingTop + row * (child.measuredHeight + gridSpacing)
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }
}
