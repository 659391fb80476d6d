package com.privetor.yidian.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import me.panpf.sketch.util.Size
import me.panpf.sketch.zoom.BlockDisplayer

/**
 * 大图缩略映射: shows where the visible part of a zoomed photo lies within the whole photo.
 * BrowseDragView hands it the photo's size and visible rect (in the photo's own pixels) on every
 * matrix change and reads visibleRect back to tell whether the photo is scrolled to its top edge.
 */
class MappingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** The visible part of the photo, in the photo's pixels; empty until the first update. */
    val visibleRect = Rect()
    private var drawableWidth = 0
    private var drawableHeight = 0
    private val framePaint = Paint().apply {
        color = Color.argb(0x66, 0, 0, 0)
        style = Paint.Style.FILL
    }
    private val visiblePaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }

    fun update(drawableSize: Size, newVisibleRect: Rect) {
        drawableWidth = drawableSize.width
        drawableHeight = drawableSize.height
        visibleRect.set(newVisibleRect)
        invalidate()
    }

    fun blockChanged(blockDisplayer: BlockDisplayer) {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawableWidth <= 0 || drawableHeight <= 0 || width <= 0 || height <= 0) {
            return
        }
        // The whole photo fitted into this view, and the visible part outlined inside it.
        val scale = Math.min(width.toFloat() / drawableWidth, height.toFloat() / drawableHeight)
        val mapWidth = drawableWidth * scale
        val mapHeight = drawableHeight * scale
        canvas.drawRect(0f, 0f, mapWidth, mapHeight, framePaint)
        canvas.drawRect(visibleRect.left * scale, visibleRect.top * scale,
            visibleRect.right * scale, visibleRect.bottom * scale, visiblePaint)
    }
}
