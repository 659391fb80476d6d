/*
 * Builds a bottom bar holding a play/pause label, position text, a seek bar and duration text, and
 * keeps them in step with a Player it listens to. Changes to play state or playback state call
 * updateAll, which picks the label and then calls updateProgress. updateProgress fills in the
 * texts and the seek bar, and reposts itself every UPDATE_MS while the view is visible and the
 * player is playing. show and hide switch visibility, tell each VisibilityListener, and start or
 * cancel these posted callbacks. resetHideTimer schedules hide after SHOW_TIMEOUT_MS, and taps and
 * seeks restart it.
 */
package com.privetor.yidian.widget.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.Util
import java.util.Formatter
import java.util.Locale

/**
 * Controller over a video: a play/pause button, the position and the duration around a seek bar.
 * It hides itself after SHOW_TIMEOUT_MS without use and tells VisibilityListener when it shows or
 * hides. Pressing play on an idle player asks the PlaybackPreparer to prepare it first.
 */
class CustomPlayerControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface VisibilityListener {
        fun onVisibilityChange(visibility: Int)
    }

    companion object {
        const val SHOW_TIMEOUT_MS = 3000L
        private const val UPDATE_MS = 200L
    }

    private val playButton = TextView(context)
    private val positionTv = TextView(context)
    private val durationTv = TextView(context)
    private val timeBar = CustomDefaultTimeBar(context)
    private val formatBuilder = StringBuilder()
    /**
     * One buffer and formatter shared by every time text this view formats.
     */
    private val formatter = Formatter(formatBuilder, Locale.getDefault())
    private var player: Player? = null
    private var playbackPreparer: PlaybackPreparer? = null
    private val visibilityListeners = ArrayList<VisibilityListener>()
    /**
     * Fallback set by setDuration and used while the player reports C.TIME_UNSET.
     */
    private var fixedDuration = C.TIME_UNSET

    private val updateProgressAction = Runnable { updateProgress() }
    private val hideAction = Runnable { hide() }
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            updateAll()
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            updateAll()
        }
    }

    init {
        val density = resources.displayMetrics.density
        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(0x80000000.toInt())
        val pad = (8 * density).toInt()
        bar.setPadding(pad, pad, pad, pad)
        for (tv in listOf(playButton, positionTv, durationTv)) {
            tv.setTextColor(Color.WHITE)
            tv.textSize = 12f
            tv.setPadding(pad, 0, pad, 0)
        }
        playButton.textSize = 14f
        bar.addView(playButton)
        bar.addView(positionTv)
        bar.addView(timeBar, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(durationTv)
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

        playButton.setOnClickListener {
            val player = player ?: return@setOnClickListener
            // An idle player has no media ready, so the preparer is asked to prepare it before
            // playWhenReady is set. An ended player is rewound to 0 first.
            if (player.playbackState == Player.STATE_IDLE) {
                playbackPreparer?.preparePlayback()
            } else if (player.playbackState == Player.STATE_ENDED) {
                player.seekTo(0)
            }
            // Toggles playWhenReady, except that an ended player always gets true: with
            // playWhenReady true and the player ended, !(true && false) = true, so it replays from
            // 0.
            player.playWhenReady = !(player.playWhenReady && player.playbackState != Player.STATE_ENDED)
            // Any tap keeps the controller up for another SHOW_TIMEOUT_MS.
            resetHideTimer()
        }
        timeBar.addListener(object : CustomDefaultTimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: CustomDefaultTimeBar, position: Long) {
                // No auto-hide while a finger is on the seek bar.
                removeCallbacks(hideAction)
            }

            override fun onScrubStop(timeBar: CustomDefaultTimeBar, position: Long, canceled: Boolean) {
                // A cancelled drag does not seek; the bar takes the player's position again after
                // the scrub ends, at the next updateProgress.
                if (!canceled) player?.seekTo(position)
                resetHideTimer()
            }
        })
        // Starts hidden; show() makes it visible.
        visibility = View.GONE
    }

    fun setPlayer(player: Player?) {
        // Stops listening to the old player so its events no longer update this bar.
        this.player?.removeListener(playerListener)
        this.player = player
        player?.addListener(playerListener)
        // Refreshes at once, so the label and times match the new player, or fall back when the
        // player is null.
        updateAll()
    }

    fun setPlaybackPreparer(playbackPreparer: PlaybackPreparer?) {
        this.playbackPreparer = playbackPreparer
    }

    fun addVisibilityListener(listener: VisibilityListener) {
        visibilityListeners.add(listener)
    }

    fun removeVisibilityListener(listener: VisibilityListener) {
        visibilityListeners.remove(listener)
    }

    /**
     * The duration to show before the player knows it (ms).
     */
    fun setDuration(duration: Long) {
        fixedDuration = duration
        updateProgress()
    }

    fun getTimeBar(): CustomDefaultTimeBar = timeBar

    fun isVisible(): Boolean = visibility == View.VISIBLE

    fun show() {
        // Listeners hear only real changes, but the hide timer restarts on every call, so repeated
        // show calls keep the bar up.
        if (!isVisible()) {
            visibility = View.VISIBLE
            visibilityListeners.forEach { it.onVisibilityChange(View.VISIBLE) }
            updateAll()
        }
        resetHideTimer()
    }

    fun hide() {
        if (isVisible()) {
            visibility = View.GONE
            visibilityListeners.forEach { it.onVisibilityChange(View.GONE) }
            // Progress polling stops while the bar is hidden; show restarts it through updateAll.
            removeCallbacks(updateProgressAction)
            removeCallbacks(hideAction)
        }
    }

    private fun resetHideTimer() {
        removeCallbacks(hideAction)
        postDelayed(hideAction, SHOW_TIMEOUT_MS)
    }

    private fun updateAll() {
        val player = player
        // Ended or idle counts as not playing even with playWhenReady set, matching the button's
        // toggle.
        val playing = player != null && player.playWhenReady &&
                player.playbackState != Player.STATE_ENDED && player.playbackState != Player.STATE_IDLE
        // One of two fixed labels, chosen by the playing flag.
        playButton.text = if (playing) "暂停" else "播放"
        updateProgress()
    }

    private fun updateProgress() {
        val player = player
        var duration = player?.duration ?: C.TIME_UNSET
        // The player's duration is used once known, fixedDuration before that. If both are unset,
        // the duration text and bar keep their old values.
        if (duration == C.TIME_UNSET) duration = fixedDuration
        val position = player?.currentPosition ?: 0L
        if (duration != C.TIME_UNSET) {
            durationTv.text = Util.getStringForTime(formatBuilder, formatter, duration)
            timeBar.setDuration(duration)
        }
        positionTv.text = Util.getStringForTime(formatBuilder, formatter, position)
        timeBar.setPosition(position)
        timeBar.setBufferedPosition(player?.bufferedPosition ?: 0L)
        // Removing first keeps at most one pending update, however often this runs.
        removeCallbacks(updateProgressAction)
        // Polls every 200 ms only while the position can move on its own: visible and actually
        // playing. A pause or state change arrives through the listener instead.
        if (isVisible() && player != null && player.isPlaying) {
            postDelayed(updateProgressAction, UPDATE_MS)
        }
    }

    override fun onDetachedFromWindow() {
        // Otherwise the posted callbacks could still run after the view has left the window.
        removeCallbacks(updateProgressAction)
        removeCallbacks(hideAction)
        super.onDetachedFromWindow()
    }
}
