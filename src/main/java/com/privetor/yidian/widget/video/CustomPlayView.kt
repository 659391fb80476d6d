/*
 * Layers a player's video and its extras in one frame. An aspect-keeping frame holds a
 * SurfaceView, with an artwork image over it, a centred error text, and a controller on top when
 * one is set. setPlayer moves the surface and a listener from the old player to the new one. That
 * listener resizes the frame from each video size, hides the artwork on the first rendered frame,
 * and shows or clears the error text. The controller shares the same player and PlaybackPreparer.
 * It is shown only after setUseController(true), while hiding it works either way.
 */
package com.privetor.yidian.widget.video

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.ErrorMessageProvider
import com.google.android.exoplayer2.video.VideoSize

/**
 * Shows a Player: its video on a SurfaceView sized by the resize mode, artwork until the first
 * frame is drawn, an error message when playback fails, and an optional controller that a tap
 * shows or hides.
 */
open class CustomPlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Values for setResizeMode; any other value is measured as RESIZE_MODE_FIT.
         */
        const val RESIZE_MODE_FIT = 0
        const val RESIZE_MODE_FIXED_WIDTH = 1
        const val RESIZE_MODE_FIXED_HEIGHT = 2
        const val RESIZE_MODE_FILL = 3
        const val RESIZE_MODE_ZOOM = 4
    }

    /**
     * Keeps the video's aspect ratio within the space it is given, as the resize mode says.
     */
    private class AspectRatioFrame(context: Context) : FrameLayout(context) {
        /**
         * The video's width over height; 0 means unknown, and the frame then keeps the plain
         * FrameLayout size.
         */
        var aspectRatio = 0f
            set(value) {
                // Skips a relayout when an equal ratio arrives again from repeated size callbacks.
                if (field != value) {
                    field = value
                    requestLayout()
                }
            }
        var resizeMode = RESIZE_MODE_FIT
            set(value) {
                field = value
                requestLayout()
            }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The first pass finds the space on offer; the second pass re-measures the children at
            // the corrected size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            if (aspectRatio <= 0f || resizeMode == RESIZE_MODE_FILL) return
            var width = measuredWidth
            var height = measuredHeight
            if (width == 0 || height == 0) return
            val viewRatio = width.toFloat() / height
            // FIT (the else branch) shrinks the side that is too long. In a 1080x1920 view, a 16:9
            // video (ratio 1.78 > 0.56) keeps width 1080 and gets height 1080 / 1.78 = 607. ZOOM
            // grows the other side instead, giving 3413x1920, which is larger than the view.
            // FIXED_WIDTH and FIXED_HEIGHT keep one side and derive the other, whatever the view's
            // ratio.
            when (resizeMode) {
                RESIZE_MODE_FIXED_WIDTH -> height = (width / aspectRatio).toInt()
                RESIZE_MODE_FIXED_HEIGHT -> width = (height * aspectRatio).toInt()
                RESIZE_MODE_ZOOM -> if (aspectRatio > viewRatio) width = (height * aspectRatio).toInt()
                else height = (width / aspectRatio).toInt()
                else -> if (aspectRatio > viewRatio) height = (width / aspectRatio).toInt()
                else width = (height * aspectRatio).toInt()
            }
            // EXACTLY specs force the computed size onto the frame and its SurfaceView child.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
    }

    private val contentFrame = AspectRatioFrame(context)
    private val surfaceView = SurfaceView(context)
    private val artworkView = ImageView(context)
    private val errorTv = TextView(context)

    @JvmField
    protected var controllerView: CustomPlayerControlView? = null

    private var player: Player? = null
    private var useArtwork = true
    private var defaultArtwork: Drawable? = null
    private var useController = false
    private var playbackPreparer: PlaybackPreparer? = null
    private var controllerVisibilityListener: CustomPlayerControlView.VisibilityListener? = null
    private var errorMessageProvider: ErrorMessageProvider<in ExoPlaybackException>? = null

    private val playerListener = object : Player.Listener {
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            // Includes the pixel aspect: a 720x1280 video with square pixels gives 0.5625. A zero
            // height resets the ratio to 0 instead of dividing by zero.
            contentFrame.aspectRatio = if (videoSize.height == 0) 0f
            else videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
        }

        override fun onRenderedFirstFrame() {
            // The artwork covers the surface only until a frame is drawn; setPlayer and the
            // artwork setters show it again through updateArtwork.
            artworkView.visibility = View.GONE
        }

        override fun onPlaybackStateChanged(state: Int) {
            // The error text clears once playback is buffering or ready again.
            if (state == Player.STATE_READY || state == Player.STATE_BUFFERING) {
                errorTv.visibility = View.GONE
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Only the message half of the provider's pair is shown. With no provider, or a null
            // message, an error leaves the view unchanged.
            val message = errorMessageProvider?.getErrorMessage(error)?.second
            if (message != null) {
                errorTv.text = message
                errorTv.visibility = View.VISIBLE
            }
        }
    }

    init {
        contentFrame.addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(contentFrame, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        artworkView.scaleType = ImageView.ScaleType.FIT_CENTER
        artworkView.visibility = View.GONE
        addView(artworkView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        errorTv.setTextColor(Color.WHITE)
        errorTv.gravity = Gravity.CENTER
        errorTv.visibility = View.GONE
        addView(errorTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun getPlayer(): Player? = player

    /**
     * Shows this player (null detaches the current one). The artwork shows until its first frame.
     */
    fun setPlayer(player: Player?) {
        // For the same instance nothing is rewired, so the artwork and error state are kept.
        if (this.player === player) return
        this.player?.let {
            it.removeListener(playerListener)
            // The old player drops the surface and the listener, so its events no longer change
            // this view.
            it.clearVideoSurfaceView(surfaceView)
        }
        this.player = player
        // The controller follows the same player, even when that player is null.
        controllerView?.setPlayer(player)
        errorTv.visibility = View.GONE
        // Shows the default artwork again for the new video, if artwork is on and a drawable is
        // set.
        updateArtwork()
        player?.let {
            it.setVideoSurfaceView(surfaceView)
            it.addListener(playerListener)
        }
    }

    fun setResizeMode(resizeMode: Int) {
        contentFrame.resizeMode = resizeMode
    }

    fun setUseArtwork(useArtwork: Boolean) {
        this.useArtwork = useArtwork
        updateArtwork()
    }

    fun setDefaultArtwork(defaultArtwork: Drawable?) {
        this.defaultArtwork = defaultArtwork
        updateArtwork()
    }

    private fun updateArtwork() {
        // Both conditions must hold: turning artwork off or setting a null drawable hides the
        // image.
        if (useArtwork && defaultArtwork != null) {
            artworkView.setImageDrawable(defaultArtwork)
            artworkView.visibility = View.VISIBLE
        } else {
            artworkView.visibility = View.GONE
        }
    }

    fun setErrorMessageProvider(errorMessageProvider: ErrorMessageProvider<in ExoPlaybackException>?) {
        this.errorMessageProvider = errorMessageProvider
    }

    fun getVideoSurfaceView(): View? = surfaceView

    /**
     * The controller to use; it is laid over the video.
     */
    fun setControllerView(controlView: CustomPlayerControlView) {
        // The old controller leaves, with the stored visibility listener, before the new one goes
        // in, so one controller is drawn and notified.
        controllerView?.let {
            controllerVisibilityListener?.let { l -> it.removeVisibilityListener(l) }
            removeView(it)
        }
        controllerView = controlView
        (controlView.parent as? android.view.ViewGroup)?.removeView(controlView)
        // Added last, so it draws above the video, the artwork and the error text.
        addView(controlView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The new controller receives the current player, preparer and listener, so these setters
        // can be called in any order.
        controlView.setPlayer(player)
        controlView.setPlaybackPreparer(playbackPreparer)
        controllerVisibilityListener?.let { controlView.addVisibilityListener(it) }
    }

    fun setUseController(useController: Boolean) {
        this.useController = useController
        // Turning it off hides a showing controller; turning it on shows nothing until
        // showController.
        if (!useController) controllerView?.hide()
    }

    fun setPlaybackPreparer(playbackPreparer: PlaybackPreparer?) {
        this.playbackPreparer = playbackPreparer
        controllerView?.setPlaybackPreparer(playbackPreparer)
    }

    fun setControllerVisibilityListener(listener: CustomPlayerControlView.VisibilityListener?) {
        // With no controller yet, the listener is only stored; setControllerView attaches it
        // later.
        controllerView?.let { view ->
            controllerVisibilityListener?.let { view.removeVisibilityListener(it) }
            listener?.let { view.addVisibilityListener(it) }
        }
        controllerVisibilityListener = listener
    }

    open fun getTimeBar(): CustomDefaultTimeBar? = controllerView?.getTimeBar()

    fun showController() {
        if (useController) controllerView?.show()
    }

    fun hideController() {
        controllerView?.hide()
    }

    fun toggleController() {
        val controller = controllerView ?: return
        // While the controller is hidden and useController is false, a toggle does nothing.
        if (controller.isVisible()) hideController() else showController()
    }
}
