/*
 * Stacks a player view under a snapshot image on a black background. The player view holds its own
 * ExoPlayer and a controller that a tap shows or hides. Callers load a video with preparePlayVideo
 * and a cover image with prepareVideoSnapshot. The snapshot stays on top until a caller hides it
 * through setSnapshotVisibility. pause and resume only flip playWhenReady, while pauseVideo also
 * rewinds to zero and brings the snapshot back.
 */
package com.privetor.yidian.widget.video

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

/**
 * Full-screen video of the media browser: its own player shown in a CustomPlayView with a
 * controller, and the video's snapshot laid over it until playback starts.
 */
class BrowseVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created and held by this view; playerView and its controller both drive this same instance.
     */
    val player: SimpleExoPlayer = SimpleExoPlayer.Builder(context).build()
    val playerView = CustomPlayView(context)
    private val snapshotView = ImageView(context)

    init {
        setBackgroundColor(Color.BLACK)
        // The controller is set before setPlayer below, so setPlayer also passes the player on to
        // it.
        playerView.setControllerView(CustomPlayerControlView(context))
        playerView.setUseController(true)
        playerView.setOnTouchListener(TouchListener())
        playerView.setPlayer(player)
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        snapshotView.scaleType = ImageView.ScaleType.FIT_CENTER
        // Added last, so it is drawn above the video and the controller.
        addView(snapshotView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Loads the video at url and plays it as soon as it is ready.
     */
    fun preparePlayVideo(url: String?) {
        // A null or empty url leaves the current media as it was.
        if (TextUtils.isEmpty(url)) return
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "yidian"))
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
        player.setMediaSource(mediaSource)
        player.prepare()
        // Playback begins by itself once the player reaches the ready state.
        player.playWhenReady = true
    }

    fun prepareVideoSnapshot(url: String?) {
        if (TextUtils.isEmpty(url)) {
            // Clears any earlier image, so a video without a snapshot shows no stale one; the view
            // is still made visible below.
            snapshotView.setImageDrawable(null)
        } else {
            Glide.with(context).load(url).into(snapshotView)
        }
        snapshotView.visibility = View.VISIBLE
    }

    fun setSnapshotVisibility(visibility: Int) {
        snapshotView.visibility = visibility
    }

    fun pause() {
        player.playWhenReady = false
    }

    fun resume() {
        player.playWhenReady = true
    }

    /**
     * Stops at the start, with the snapshot showing again.
     */
    fun pauseVideo() {
        player.playWhenReady = false
        player.seekTo(0)
        snapshotView.visibility = View.VISIBLE
    }
}
