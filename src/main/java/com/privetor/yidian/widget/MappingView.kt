package com.privetor.yidian.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import me.panpf.sketch.util.Size
import me.panpf.sketch.zoom.BlockDisplayer

/**
 * The small map in a corner of the zoomed photo: the whole picture as a frame and the part on screen as a
 * box in it. BrowseDragView hands it each matrix change ([update]) and reads [visibleRect] back to tell
 * whether the picture is scrolled to its top edge.
 */
class MappingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** The part of the picture on screen, in the picture's own pixels. */
    val visibleRect = Rect()
    private var drawableSize = Size(0, 0)
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(90, 0, 0, 0) }
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    fun update(drawableSize: Size, visibleRect: Rect) {
        this.drawableSize = drawableSize
        this.visibleRect.set(visibleRect)
        // the map shows only while a part of the picture is off screen
        visibility = if (drawableSize.isEmpty || visibleRect.isEmpty ||
            (visibleRect.width() >= drawableSize.width && visibleRect.height() >= drawableSize.height)) GONE else VISIBLE
        invalidate()
    }

    /** The tiles of the zoomed picture changed: redraw with them. */
    fun blockChanged(blockDisplayer: BlockDisplayer) {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (drawableSize.isEmpty) return
        val scale = minOf(width.toFloat() / drawableSize.width, height.toFloat() / drawableSize.height)
        val left = (width - drawableSize.width * scale) / 2
        val top = (height - drawableSize.height * scale) / 2
        canvas.drawRect(left, top, left + drawableSize.width * scale, top + drawableSize.height * scale, framePaint)
        canvas.drawRect(RectF(left + visibleRect.left * scale, top + visibleRect.top * scale,
            left + visibleRect.right * scale, top + visibleRect.bottom * scale), boxPaint)
    }
}
