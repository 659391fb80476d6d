/*
 * Draws a progress ring around a LinearLayoutCompat's content. onSizeChanged fits the ring's
 * bounds to the view. onDraw paints a full grey track and then an arc of process degrees. start()
 * animates process from 0 to the requested fraction of a circle through an ObjectAnimator, and
 * since process invalidates on every set, each animation frame triggers a redraw.
 */
package com.privetor.yidian.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet

import androidx.appcompat.widget.LinearLayoutCompat

import com.privetor.yidian.R
import com.scwang.smart.refresh.layout.util.SmartUtil

class CircleLinearLayout : LinearLayoutCompat {

     var end: Float = 0f

     /**
      * ObjectAnimator finds this property by the name "process" through its setProcess setter, so
      * renaming it breaks start() and startToEnd().
      */
     var process: Float = 0.0f
         set(value) {
             field = value
             invalidate()
         }

     private val mCircleWidth = SmartUtil.dp2px(2f)

     /**
      * mCircleWidth is an Int, so mCircleWidth / 3 is integer division: a 6 px width gives 2 and a
      * start angle of -88 degrees.
      */
     private var startAnge = mCircleWidth / 3 + -90f

     val rectF = RectF()

     val paint: Paint

     val defaultPaint: Paint

     val circlePaint: Paint

     var mWidth: Int = 0

     var mHeight: Int = 0

     var gradient: LinearGradient? = null

     val padding = SmartUtil.dp2px(1f)

     var radius: Float = 0.toFloat()

     /**
      * The vals have no initialiser, so all three constructors build the same paints. A change to
      * one constructor must be repeated in the others.
      */
     constructor(context: Context) : super(context) {

        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        circlePaint.color = Color.WHITE
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeCap = Paint.Cap.ROUND


        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.strokeWidth = mCircleWidth.toFloat()
        // 渐变色
        paint.color = Color.YELLOW
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND

         // 设置默认画笔的颜色
        defaultPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        defaultPaint.strokeWidth = mCircleWidth.toFloat()
        defaultPaint.color = resources.getColor(R.color.color_BCBED2)
        defaultPaint.style = Paint.Style.STROKE
        defaultPaint.strokeCap = Paint.Cap.BUTT

        // ViewGroups skip onDraw by default; without this call the ring is not drawn.
        this.setWillNotDraw(false)
    }
     constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

         circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
         circlePaint.color = Color.WHITE
         circlePaint.style = Paint.Style.STROKE
         circlePaint.strokeCap = Paint.Cap.ROUND


         paint = Paint(Paint.ANTI_ALIAS_FLAG)
         paint.strokeWidth = mCircleWidth.toFloat()
         // 渐变色
         paint.color = Color.YELLOW
         paint.style = Paint.Style.STROKE
         paint.strokeCap = Paint.Cap.ROUND

         // 设置默认画笔的颜色
         defaultPaint = Paint(Paint.ANTI_ALIAS_FLAG)
         defaultPaint.strokeWidth = mCircleWidth.toFloat()
         defaultPaint.color = resources.getColor(R.color.color_BCBED2)
         defaultPaint.style = Paint.Style.STROKE
         defaultPaint.strokeCap = Paint.Cap.BUTT

         this.setWillNotDraw(false)

     }
     constructor(context: Context, attributeSet: AttributeSet, def:Int) : super(context, attributeSet,def){

         circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
         circlePaint.color = Color.WHITE
         circlePaint.style = Paint.Style.STROKE
         circlePaint.strokeCap = Paint.Cap.ROUND


         paint = Paint(Paint.ANTI_ALIAS_FLAG)
         paint.strokeWidth = mCircleWidth.toFloat()
         // 渐变色
         paint.color = Color.YELLOW
         paint.style = Paint.Style.STROKE
         paint.strokeCap = Paint.Cap.ROUND

         // 设置默认画笔的颜色
         defaultPaint = Paint(Paint.ANTI_ALIAS_FLAG)
         defaultPaint.strokeWidth = mCircleWidth.toFloat()
         defaultPaint.color = resources.getColor(R.color.color_BCBED2)
         defaultPaint.style = Paint.Style.STROKE
         defaultPaint.strokeCap = Paint.Cap.BUTT

         this.setWillNotDraw(false)

     }

     override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        mWidth = width
        mHeight = height
        // The bounds are inset by 1 dp, half the 2 dp stroke, so the stroke's outer edge meets the
        // view's edge. A non-square view gives an oval ring.
        rectF.left = padding.toFloat()
        rectF.right = (mWidth - padding).toFloat()
        rectF.top = padding.toFloat()
        rectF.bottom = (height - padding).toFloat()
        radius = (rectF.left + rectF.right) / 2
        // Both gradient colours are white, and a shader replaces the paint's colour, so the
        // progress arc draws white rather than the yellow set earlier.
        gradient = LinearGradient((mWidth / 2).toFloat(), 0f, mWidth / 2f, mHeight.toFloat()
                , Color.WHITE, Color.WHITE, Shader.TileMode.REPEAT)
        paint.shader = gradient

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Children are drawn after onDraw, so they cover the ring wherever they overlap it.
        super.onDraw(canvas)

        canvas.drawArc(rectF, -90f, 360f, false, defaultPaint)
        if (process > 0) {
            canvas.drawArc(rectF, startAnge, process, false, paint)
        }
    }

     /**
     * 使用属性动画slider 来改变process
     */
    fun start(end : Float) {

        // end is a fraction of a full circle: 0.25 gives 90 degrees and 1.0 gives 360.
        val sweep_angle = end * 100 * 3.6f
        this.end = end

        if(end == 1.0f){
            ObjectAnimator.ofFloat(this, "process", 0f, sweep_angle).setDuration(800).start()
        }else{
            // Shortening the sweep by the same amount the start angle was moved keeps the arc's
            // far end where it would be if drawn from -90. With a 2 px offset and end 0.5, the arc
            // runs from -88 over 178 degrees to 90.
            if (sweep_angle > mCircleWidth / 3) {
                ObjectAnimator.ofFloat(this, "process", 0f, sweep_angle - mCircleWidth / 3).setDuration(800).start()

            } else {
                ObjectAnimator.ofFloat(this, "process", 0f, sweep_angle).setDuration(800).start()
            }
        }

    }
     @Deprecated("")
     fun startToEnd(start: Float, end: Float) {

        // This start angle stays in place for later start() calls, which do not reset it.
        startAnge = -90f + start * 100 * 3.6f
        ObjectAnimator.ofFloat(this, "process", 0f, end * 100 * 3.6f).setDuration(1500).start()

    }
}
