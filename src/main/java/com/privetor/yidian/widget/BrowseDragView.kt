/*
 * Full-screen media browser container: a black backdrop view sits at child index 0, and a zoomable
 * container sits at index 1, with the photo or video view as that container's first child.
 * setImageParams records the thumbnail's on-screen rectangle and can grow the container from there
 * to full screen. bigToSmall shrinks it back. dispatchTouchEvent consumes every touch. A vertical
 * drag moves the container and fades the backdrop; any other gesture is forwarded to the
 * container. On release, animateShare stores start and end geometry and shareTransformation runs
 * seven parallel animators. While they run, touches are dropped. setImageParams or getMediaView
 * must run before the first touch, because they assign zoomLayout.
 */
package com.privetor.yidian.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.privetor.yidian.R
import com.privetor.yidian.util.SystemUtil

import me.panpf.sketch.SketchImageView
import me.panpf.sketch.zoom.AdaptiveTwoLevelScales
import me.panpf.sketch.zoom.BlockDisplayer
import me.panpf.sketch.zoom.ImageZoomer

/**
 * Implements OnGestureListener only so its own GestureDetector can report long presses; every
 * other callback returns false and does nothing.
 */
class BrowseDragView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), GestureDetector.OnGestureListener {

    companion object {
        const val STYLE_LIKE_WEIXIN = 1
        const val STYLE_LIKE_TOUTIAO = 2

        /**
         * Compared against showStyle, hideStyle and the shareAnimation argument; any value other
         * than SHOW_ANIMATION takes the non-animated branch.
         */
        const val NO_ANIMATION = 0
        const val SHOW_ANIMATION = 1

        const val MEDIA_TYPE_PHOTO = 1
        const val MEDIA_TYPE_VIDEO = 2

        /**
         * Pixel offset of zoomLayout.y beyond which a released drag dismisses instead of snapping
         * back. In the animated hide style only downward offsets count; in the other style the
         * absolute offset counts.
         */
        private const val BACK_LIMIT = 200f

        /**
         * Length in milliseconds of every transition started by shareTransformation.
         */
        private const val DURATION = 250L
    }

    /**
     * Added first in init, so it is child 0 and drawn behind the container; its alpha is the fade
     * level during drags and transitions.
     */
    private val backView: View = View(context)

    /**
     * Set by a second pointer; from then until release, moves go straight to zoomLayout instead of
     * being tested for a drag.
     */
    private var isMultiFinger = false
    private var isAnimating = false
    private var isDrag = false
    /**
     * Makes the drag-or-not decision happen only once per gesture; resetVariable clears it on UP
     * or CANCEL.
     */
    private var checkDrag = false

    private var lastX = 0f
    private var lastY = 0f

    private val screenWidth = SystemUtil.getScreenRealWidth(context)
    private val screenHeight = SystemUtil.getScreenRealHeight(context)

    private var zoomLayout: ViewGroup? = null
    private var mediaView: View? = null
    private var mediaType: Int = 0
    private var baseScale: Float = 1f
    /**
     * Width reduction applied on the previous drag step, so the x correction uses only the change
     * since then; animateShare resets it to 0.
     */
    private var lastReduce: Float = 0.toFloat()

    /**
     * Start and end size and position of zoomLayout for the next transition, filled in by
     * animateShare.
     */
    private var fromWidth: Int = 0
    private var fromHeight: Int = 0
    private var fromX: Float = 0.toFloat()
    private var fromY: Float = 0.toFloat()
    private var toWidth: Int = 0
    private var toHeight: Int = 0
    private var toX: Float = 0.toFloat()
    private var toY: Float = 0.toFloat()

    /**
     * Start and end size of mediaView for the next transition, animated separately from the
     * container.
     */
    private var drawFromWidth: Int = 0
    private var drawFromHeight: Int = 0
    private var drawToWidth: Int = 0
    private var drawToHeight: Int = 0

    /**
     * Media size computed by setSizeImage so the drawable's aspect ratio covers the thumbnail
     * rectangle.
     */
    private var drawableWidth: Int = 0
    private var drawableHeight: Int = 0
    /**
     * The thumbnail's on-screen rectangle, which is the endpoint of the shrink and dismiss
     * animations.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    private var imageX: Float = 0.toFloat()
    private var imageY: Float = 0.toFloat()

    private var fromAlpha: Float = 0.toFloat()
    private var toAlpha: Float = 0.toFloat()

    private val gestureDetector: GestureDetector
    private var onLongClickListener: View.OnLongClickListener? = null

    private var showStyle = SHOW_ANIMATION
    private var hideStyle = SHOW_ANIMATION

    val scale: Float
        get() {
            // Cast and !! mean this getter throws when mediaView is null or is not a
            // SketchImageView, for example for a video; it returns 0 only when the image has no
            // zoomer.
            val mediaView = mediaView as SketchImageView?
            val zoomer = mediaView!!.zoomer
            return zoomer?.zoomScale ?: 0f
        }

    private var listener: OnAnimatorListener? = null

    init {
        backView.setBackgroundColor(Color.BLACK)
        addView(backView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        gestureDetector = GestureDetector(context, this)
    }

    fun getBackView(): View {
        return backView
    }

    private fun getBaseScale(): Float {
        val mediaView = mediaView as SketchImageView?
        val zoomer = mediaView!!.zoomer
        return zoomer?.baseZoomScale ?: 0f
    }

    /**
     * Overrides View's setter so the listener is only stored here and fired from onLongPress of
     * the gesture detector.
     */
    override fun setOnLongClickListener(listener: View.OnLongClickListener?) {
        onLongClickListener = listener
    }

    /**
     * 设置拖动展示样式
     */
    fun setDragStyle(showStyle: Int, hideStyle: Int) {
        this.showStyle = showStyle
        this.hideStyle = hideStyle
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While a transition runs, every event is swallowed, including the one the gesture
        // detector would see.
        if (isAnimating) {
            return true
        }
        if (ev == null) {
            return true
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
                lastY = ev.y
                // Keeps an enclosing parent, such as a pager, from taking over the gesture before
                // a drag can be decided.
                parent.requestDisallowInterceptTouchEvent(true)
                zoomLayout!!.dispatchTouchEvent(ev)
                if (mediaType == MEDIA_TYPE_PHOTO) {
                    baseScale = getBaseScale()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isMultiFinger) {
                    zoomLayout!!.dispatchTouchEvent(ev)
                    parent.requestDisallowInterceptTouchEvent(true)
                    return true
                }
                val changeX = ev.x - lastX
                val changeY = ev.y - lastY
                // Direction is decided on the first move where both deltas are non-zero, so a
                // purely vertical first move defers the decision. Example: dx=3, dy=10 counts as
                // vertical. A photo then drags only if it would move downward and its MappingView
                // reports visibleRect.top == 0. A video drags on any vertical move and calls
                // onStartDrag, so the listener must be set.
                if (!checkDrag && changeX != 0f && changeY != 0f) {
                    if (Math.abs(changeY) > Math.abs(changeX)) {
                        if (mediaType == MEDIA_TYPE_PHOTO) {
                            val zoomLayoutY = zoomLayout!!.y
                            if (zoomLayoutY + changeY > 0) {
                                val blockView = findViewById<View>(R.id.browse_mapping_view) as MappingView
                                val visibleRect = blockView.visibleRect
                                if (visibleRect.top == 0) {
                                    isDrag = true
                                }
                            }
                        } else {
                            isDrag = true
                            listener!!.onStartDrag()
                        }
                    }
                    // Once checked, the decision holds even when no drag started, so later
                    // vertical moves pan the zoomer instead.
                    checkDrag = true
                }
                // During a drag, moves are not forwarded, so the image cannot also pan or zoom.
                if (isDrag) {
                    startDrag(changeX, changeY)
                } else {
                    zoomLayout!!.dispatchTouchEvent(ev)
                }
                lastX = ev.x
                lastY = ev.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Must run before resetVariable, because onActionUp reads isDrag.
                onActionUp(ev)
                resetVariable()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger after a drag has begun is swallowed and not passed to the
                // gesture detector.
                if (isDrag) {
                    return true
                }
                isMultiFinger = true
                zoomLayout!!.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_POINTER_UP ->
                zoomLayout!!.dispatchTouchEvent(ev)
        }
        // Every event that gets this far reaches the detector, which is the only source of
        // onLongPress.
        gestureDetector.onTouchEvent(ev);
        return true
    }

    private fun resetVariable() {
        isDrag = false
        checkDrag = false
        isMultiFinger = false
    }

    /**
     * There are four outcomes. In the animated hide style, a release below BACK_LIMIT shrinks to
     * the thumbnail rectangle and fades to 0; otherwise it restores full screen with alpha 1. In
     * the other style, the view slides fully off screen in the drag direction or back to y=0.
     * Example: released at y=-300 in the other style, so toY is -screenHeight.
     */
    private fun onActionUp(ev: MotionEvent) {
        if (isDrag) {
            if (hideStyle == SHOW_ANIMATION) {
                val layoutParams = zoomLayout!!.layoutParams
                if (zoomLayout!!.y > BACK_LIMIT) {
                    // The media width and height start from the container's current layout params,
                    // which startDrag kept equal in width.
                    animateShare(layoutParams.width, layoutParams.height,
                            drawableWidth, drawableHeight,
                            layoutParams.width, layoutParams.height,
                            imageWidth, imageHeight,
                            zoomLayout!!.x, zoomLayout!!.y, imageX, imageY,
                            backView.alpha, 0f)
                } else {
                    animateShare(layoutParams.width, layoutParams.height,
                            screenWidth, screenHeight,
                            layoutParams.width, layoutParams.height,
                            screenWidth, screenHeight,
                            zoomLayout!!.x, zoomLayout!!.y, 0f, 0f,
                            backView.alpha, 1f)
                }
            } else {
                if (Math.abs(zoomLayout!!.y) > BACK_LIMIT) {
                    animateShare(screenWidth, screenHeight, screenWidth, screenHeight,
                            screenWidth, screenHeight, screenWidth, screenHeight,
                            0f, zoomLayout!!.y, 0f,
                            (if (zoomLayout!!.y > 0) screenHeight else -screenHeight).toFloat(), backView.alpha, 0.0f)
                } else {
                    animateShare(screenWidth, screenHeight, screenWidth, screenHeight,
                            screenWidth, screenHeight, screenWidth, screenHeight,
                            0f, zoomLayout!!.y, 0f, 0f,
                            backView.alpha, 1.0f)
                }
            }
        } else {
            // A non-drag gesture's UP or CANCEL is forwarded to zoomLayout.
            if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
                zoomLayout!!.dispatchTouchEvent(ev)
            }
        }
    }

    /**
     * y always follows the finger. The shrink uses currentY, the offset before this step, so it
     * lags one event behind. Example: a 1080x1920 screen with currentY=480 gives reduce 270, width
     * 810 and alpha 0.75. If lastReduce was 250, x moves by changeX+10 so the narrower view stays
     * centred.
     */
    private fun startDrag(changeX: Float, changeY: Float) {
        val targetX = zoomLayout!!.x + changeX
        val currentY = zoomLayout!!.y
        val targetY = currentY + changeY
        zoomLayout!!.y = targetY
        if (hideStyle == SHOW_ANIMATION) {
            // Shrink the width in proportion to the vertical offset, keeping the view centred
            val targetReduce = currentY / screenHeight * screenWidth
            if (targetY > 0) {
                zoomLayout!!.x = (targetX + (targetReduce - lastReduce) / 2)
                val zoomLayoutParams = zoomLayout!!.layoutParams
                zoomLayoutParams.width = (screenWidth - targetReduce.toInt())
                zoomLayout!!.layoutParams = zoomLayoutParams

                val mediaLayoutParams = mediaView!!.layoutParams
                mediaLayoutParams.width = (screenWidth - targetReduce.toInt())
                mediaView!!.layoutParams = mediaLayoutParams

                backView.alpha = 1 - currentY / screenHeight
            } else {
                zoomLayout!!.x = (targetX)
            }
            lastReduce = targetReduce
        } else {
            // The other style fades by absolute offset in either direction and never moves x or
            // resizes.
            backView.alpha = (1 - Math.abs(currentY) / screenHeight)
        }
    }

    /**
     * Applies the container's size and position at once, with no animation, before any transition
     * starts.
     */
    private fun setFromLocation(width: Int, height: Int, x: Float, y: Float) {
        val params = zoomLayout!!.layoutParams
        params.width = width
        params.height = height
        zoomLayout!!.layoutParams = params
        zoomLayout!!.x = x
        zoomLayout!!.y = y
    }

    /**
     * Resolves zoomLayout and mediaView by child index. For photos it configures the zoomer: read
     * mode, paused block display, two-level scales, and listeners that feed zoom and block changes
     * to the MappingView.
     */
    fun getMediaView(mediaType: Int): View? {
        zoomLayout = getChildAt(1) as ViewGroup
        mediaView = zoomLayout!!.getChildAt(0)
        if (mediaType == MEDIA_TYPE_PHOTO) {
            val mediaView = mediaView as SketchImageView
            val zoomer = mediaView.zoomer
            zoomer?.let {
                it.isReadMode = true
                it.blockDisplayer.setPause(true)
                it.setZoomScales(AdaptiveTwoLevelScales())
                it.addOnMatrixChangeListener(ZoomMatrixChangedListener())
                it.blockDisplayer.setOnBlockChangedListener(object : BlockDisplayer.OnBlockChangedListener {
                    override fun onBlockChanged(blockDisplayer: BlockDisplayer) {
                        val mappingView = findViewById<MappingView>(R.id.browse_mapping_view)
                        mappingView.blockChanged(blockDisplayer)
                    }
                })
            }
        }
        return mediaView
    }

    /**
     * Copies every endpoint into fields because shareTransformation reads them, and its end
     * listener reads toAlpha again to decide whether to call onAnimatorEnd.
     */
    private fun animateShare(drawFromWidth: Int, drawFromHeight: Int, drawToWidth: Int, drawToHeight: Int,
                             fromWidth: Int, fromHeight: Int, toWidth: Int, toHeight: Int,
                             fromX: Float, fromY: Float, toX: Float, toY: Float, fromAlpha: Float, toAlpha: Float) {
        this.fromWidth = fromWidth
        this.fromHeight = fromHeight
        this.fromX = fromX
        this.fromY = fromY
        this.toWidth = toWidth
        this.toHeight = toHeight
        this.toX = toX
        this.toY = toY
        this.fromAlpha = fromAlpha
        this.toAlpha = toAlpha
        this.drawFromWidth = drawFromWidth
        this.drawFromHeight = drawFromHeight
        this.drawToWidth = drawToWidth
        this.drawToHeight = drawToHeight
        lastReduce = 0f
        shareTransformation()
    }

    /**
     * Thumbnail to full screen with the backdrop fading in; toAlpha is 1, so no listener callback
     * fires.
     */
    private fun smallToBig() {
        animateShare(drawableWidth, drawableHeight, screenWidth, screenHeight,
                imageWidth, imageHeight, screenWidth, screenHeight, imageX, imageY,
                0f, 0f, 0.0f, 1.0f)
    }

    fun setOnAnimatorListener(listener: OnAnimatorListener?) {
        this.listener = listener
    }

    /**
     * Full screen back to the thumbnail rectangle. toAlpha is 0, so onAnimatorStart is called and
     * the listener must already be set.
     */
    fun bigToSmall() {
        animateShare(screenWidth, screenHeight, drawableWidth, drawableHeight,
                screenWidth, screenHeight, imageWidth, imageHeight, 0f, 0f, imageX, imageY,
                1f, 0f)
    }

    /**
     * Scales the drawable's aspect ratio to cover the thumbnail, matching the larger dimension.
     * Example: a 1000x2000 drawable (ratio 2) over a 300x400 thumbnail (ratio 1.33) gives width
     * 300 and height 600. A square drawable takes the thumbnail's size unchanged.
     */
    private fun setSizeImage(drawableWidth: Float, drawableHeight: Float, imageWidth: Float, imageHeight: Float) {
        when {
            drawableHeight > drawableWidth -> {
                val drawableWHRatio = drawableHeight / drawableWidth
                val imageWHRatio = imageHeight / imageWidth
                if (imageWHRatio > drawableWHRatio) {
                    this.drawableHeight = imageHeight.toInt()
                    this.drawableWidth = (imageHeight / drawableWHRatio).toInt()
                } else {
                    this.drawableHeight = (imageWidth * drawableWHRatio).toInt()
                    this.drawableWidth = imageWidth.toInt()
                }
            }
            drawableHeight < drawableWidth -> {
                val drawableWHRatio = drawableWidth / drawableHeight
                val imageWHRatio = imageWidth / imageHeight
                if (imageWHRatio > drawableWHRatio) {
                    this.drawableWidth = imageWidth.toInt()
                    this.drawableHeight = (imageWidth / drawableWHRatio).toInt()
                } else {
                    this.drawableWidth = (imageHeight * drawableWHRatio).toInt()
                    this.drawableHeight = imageHeight.toInt()
                }
            }
            else -> {
                this.drawableWidth = imageWidth.toInt()
                this.drawableHeight = imageHeight.toInt()
            }
        }
    }

    /**
     * When both showStyle and shareAnimation are SHOW_ANIMATION, the container is placed on the
     * thumbnail and grows. Otherwise it is set to full screen at once and backView's alpha is left
     * as it is.
     */
    fun setImageParams(mediaType: Int, shareAnimation: Int, drawableWidth: Int, drawableHeight: Int, imageWidth: Int,
                       imageHeight: Int, imageX: Float, imageY: Float) {
        this.mediaType = mediaType
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        this.imageX = imageX
        this.imageY = imageY
        setSizeImage(drawableWidth.toFloat(), drawableHeight.toFloat(), imageWidth.toFloat(), imageHeight.toFloat())
        zoomLayout = getChildAt(1) as ViewGroup
        mediaView = zoomLayout!!.getChildAt(0)
        if (showStyle == SHOW_ANIMATION) {
            if (shareAnimation == SHOW_ANIMATION) {
                setFromLocation(imageWidth, imageHeight, imageX, imageY)
                smallToBig()
            } else {
                setFromLocation(screenWidth, screenHeight, 0f, 0f)
            }
        } else {
            setFromLocation(screenWidth, screenHeight, 0f, 0f)
        }
    }

    /**
     * Each frame, the container's size is set through its layout params, mediaView's size
     * separately, position through x and y, and the backdrop's alpha. All seven animators share
     * one AnimatorSet and DURATION.
     */
    private fun shareTransformation() {
        val widthAnimator = ValueAnimator.ofInt(fromWidth, toWidth)
        widthAnimator.addUpdateListener { animation ->
            val width = animation.animatedValue as Int
            val layoutParams = zoomLayout!!.layoutParams
            layoutParams.width = width
            zoomLayout!!.layoutParams = layoutParams
        }

        val heightAnimator = ValueAnimator.ofInt(fromHeight, toHeight)
        heightAnimator.addUpdateListener { animation ->
            val height = animation.animatedValue as Int
            val layoutParams = zoomLayout!!.layoutParams
            layoutParams.height = height
            zoomLayout!!.layoutParams = layoutParams
        }

        val drawWidthAnimator = ValueAnimator.ofInt(drawFromWidth, drawToWidth)
        drawWidthAnimator.addUpdateListener { animation ->
            val width = animation.animatedValue as Int
            val layoutParams = mediaView!!.layoutParams
            layoutParams.width = width
            mediaView!!.layoutParams = layoutParams
        }

        val drawHeightAnimator = ValueAnimator.ofInt(drawFromHeight, drawToHeight)
        drawHeightAnimator.addUpdateListener { animation ->
            val height = animation.animatedValue as Int
            val layoutParams = mediaView!!.layoutParams
            layoutParams.height = height
            mediaView!!.layoutParams = layoutParams
        }

        val xAnimator = ValueAnimator.ofFloat(fromX, toX)
        xAnimator.addUpdateListener { animation ->
            val x = animation.animatedValue as Float
            zoomLayout!!.x = x
        }

        val yAnimator = ValueAnimator.ofFloat(fromY, toY)
        yAnimator.addUpdateListener { animation ->
            val y = animation.animatedValue as Float
            zoomLayout!!.y = y
        }

        val alphaAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha)
        alphaAnimator.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            backView.alpha = alpha
        }

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(widthAnimator, heightAnimator, drawWidthAnimator, drawHeightAnimator, xAnimator, yAnimator, alphaAnimator)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
                // onAnimatorEnd fires only for transitions that fade the backdrop to 0, meaning
                // shrink or dismiss.
                if (listener != null && toAlpha == 0f) {
                    listener!!.onAnimatorEnd()
                }
            }
        })
        animatorSet.setDuration(DURATION)
        // Only fading transitions notify start, through !!, so a listener is required before any
        // dismissal.
        if (toAlpha == 0f) {
            listener!!.onAnimatorStart()
        }
        animatorSet.start()
        // Cleared in onAnimationEnd; until then dispatchTouchEvent drops every event.
        isAnimating = true
    }

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    /**
     * Passes this view to the listener stored by setOnLongClickListener; if none is stored,
     * nothing happens.
     */
    override fun onLongPress(e: MotionEvent) {
        if (onLongClickListener != null) {
            onLongClickListener!!.onLongClick(this)
        }
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    /**
     * On every zoom matrix change, copies the zoomer's visible rectangle into one reused Rect and
     * hands it, with the drawable size, to the MappingView.
     */
    private inner class ZoomMatrixChangedListener : ImageZoomer.OnMatrixChangeListener {
        internal var visibleRect = Rect()

        override fun onMatrixChanged(imageZoomer: ImageZoomer) {
            imageZoomer.getVisibleRect(visibleRect)
            val blockView = findViewById<MappingView>(R.id.browse_mapping_view)
            val drawableSize = imageZoomer.drawableSize
            blockView.update(drawableSize, visibleRect)
        }
    }

    /**
     * Start and end calls bracket only transitions that fade to 0; onStartDrag is called only when
     * a video drag begins.
     */
    interface OnAnimatorListener {
        fun onAnimatorStart()
        fun onAnimatorEnd()
        fun onStartDrag()
    }
}
