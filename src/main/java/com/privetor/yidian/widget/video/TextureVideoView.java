/*
 * Shows one video from a Video model as a fixed-size box sized from the model's width and height,
 * with a cover image, a centered play button and a duration label stacked on top, and plays it
 * muted through an ExoPlayer held by the view. setVideoModel sizes the box, adds the overlay views
 * and loads the cover; initializePlayer builds the player, and a tap on the play button runs
 * start, which attaches the player, prepares a progressive source from the model's URL and begins
 * playback. The overlays are hidden when the player reports ready and shown again by release.
 * initializePlayer and setVideoModel must both run before start: without a player start does
 * nothing, and without a model it fails on the URL. getInstanceState and savedInstanceState carry
 * track-selector parameters and the resume position across a Bundle.
 */
package com.privetor.yidian.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.privetor.yidian.PriveTorApplication;
import com.privetor.yidian.R;
import com.privetor.yidian.model.bean.Video;
import com.privetor.yidian.util.DensityUtilKt;
import com.privetor.yidian.util.SystemUtil;
import com.privetor.yidian.util.glide.GlideUtils;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;
import java.util.Locale;

public class TextureVideoView extends CustomPlayView implements View.OnClickListener {

    /**
     * Bundle keys used by getInstanceState and savedInstanceState; a value saved under one key
     * must be read back under the same key.
     */
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private static final String KEY_AUTO_PLAY = "auto_play";
    protected int singleImageSize = 590;   //限制图片宽高
    /**
     * The box is at most the screen width and, for wide or tall video, at least half of it, e.g.
     * 1080 and 540 px.
     */
    protected int maxSize = SystemUtil.Companion.getScreenWidth();
    protected int minSize = maxSize / 2;
    /**
     * A 16:9 ratio, about 1.778, used when the model gives no usable size.
     */
    protected float singleImageRatio = 16 / (float) 9;
    /**
     * The box size worked out by setWidthHeight and given to this view, the cover and the play
     * button placement.
     */
    protected int gridWidth;
    protected int gridHeight;
    /**
     * Left and top margins that put the duration label near the box's bottom-right corner.
     */
    private int duration_left;
    private int duration_bottom;
    private AppCompatImageView defaultImageView;
    private ImageView playImageView;//播放按钮

    private DefaultTrackSelector.Parameters trackSelectorParameters;//跟踪者选择器参数
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;

    private Video mVideoModel;
    private Context mContext;
    private TextView tvDuration;
    private ImageView durationBgView;
    /**
     * Resume state: startWindow is C.INDEX_UNSET when there is no saved position, and then
     * setPlayData starts from the default position.
     */
    private boolean startAutoPlay;
    private int startWindow;
    private long startPosition;

    /**
     * Every constructor runs init after the super call, so the overlay views exist before
     * setVideoModel adds them.
     */
    public TextureVideoView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Builds the overlay views once; they are not added to the layout until setWidthHeight runs.
     */
    private void init() {
        //初始化封面
        defaultImageView = new AppCompatImageView(mContext);
        defaultImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder drawable on a white background shows until setDefaultImage loads a
        // snapshot over it.
        defaultImageView.setImageResource(R.drawable.draw_default_img_bg);
        defaultImageView.setBackgroundColor(defaultImageView.getContext().getResources().getColor(R.color.white));
        //初始化播放按钮
        playImageView = new ImageView(mContext);
        playImageView.setImageResource(R.mipmap.ic_pause);
        // The play button is the only shown trigger for start; onClick on this class does nothing.
        playImageView.setOnClickListener(view -> start());
        //初始化时长
        tvDuration = new TextView(mContext);
        tvDuration.setTextSize(10);
        tvDuration.setTextColor(Color.WHITE);
        //初始化时长背景
        durationBgView = new ImageView(mContext);
        durationBgView.setImageResource(R.drawable.draw_default_img_bg);
        // Artwork settings are passed to the inherited player view, with the same placeholder
        // drawable as the cover.
        setUseArtwork(true);//设置是否封面
        setDefaultArtwork(getResources().getDrawable(R.drawable.draw_default_img_bg));
        setErrorMessageProvider(new PlayerErrorMessageProvider());
    }

    /**
     * 设置宽高比例，并重新定义视图
     */
    public void setWidthHeight() {
        if (mVideoModel != null) {
            if (!TextUtils.isEmpty(mVideoModel.getVideo_width()) && !mVideoModel.getVideo_width().equals("0")
                    && !TextUtils.isEmpty(mVideoModel.getVideo_height()) && !mVideoModel.getVideo_height().equals("0")) {

                // parseInt throws NumberFormatException if either size string is not a whole
                // number, so the model must hold plain digits here.
                double imageRatio = Integer.parseInt(mVideoModel.getVideo_width()) / (double) Integer.parseInt(mVideoModel.getVideo_height());
                double maxminRatio = maxSize / (double) minSize;
                // Landscape: the box is always screen-wide, and the height follows the video up to
                // a limit of 2:1.
                if (imageRatio > 1.0) {  //宽大于高
                    if (imageRatio < maxminRatio) {  //比例小于限制的最大比例
                        // Example: 1920x1080 video on a 1080 px screen has ratio 1.778, below 2,
                        // so the box is 1080 wide and 1080 * 1080 / 1920 = 607 px high.
                        this.gridWidth = maxSize;
                        this.gridHeight = (int) (Integer.parseInt(mVideoModel.getVideo_height()) / (Integer.parseInt(mVideoModel.getVideo_width()) * 1.0) * (maxSize));
                        this.setResizeMode(RESIZE_MODE_FIXED_WIDTH);
                    } else if (imageRatio >= maxminRatio) {  //比例大于限制的最大比例

                        // Example: 2400x1000 has ratio 2.4, at or past the limit, so the box is
                        // capped to 1080x540.
                        this.gridWidth = maxSize;  //为防止图片过扁，以限制比例为最终大小
                        this.gridHeight = minSize;
                    }
                    this.duration_left = this.gridWidth - DensityUtilKt.dpToPx(mContext, mContext, 40);
                    this.duration_bottom = this.gridHeight - DensityUtilKt.dpToPx(mContext, mContext, 16);
                } else if (imageRatio < 1.0) { //宽小于高

                    if (imageRatio > Integer.parseInt(mVideoModel.getVideo_height()) / (Integer.parseInt(mVideoModel.getVideo_width()) * 1.0)) {
                        this.gridHeight = maxSize;
                        this.gridWidth = (int) (imageRatio * gridHeight);
                    } else {
                        // Portrait video falls here, e.g. 540x1080 on a 1080 px screen, and zoom
                        // mode fills that box.
                        this.gridWidth = minSize;
                        this.gridHeight = maxSize;  //以限制比例为最终大小
                        this.setResizeMode(RESIZE_MODE_ZOOM);
                    }
                    this.duration_left = this.gridWidth - DensityUtilKt.dpToPx(mContext, mContext, 32);
                    this.duration_bottom = this.gridHeight - DensityUtilKt.dpToPx(mContext, mContext, 16);
                } else if (imageRatio == 1.0) { // 宽高相等
                    // Square video gets a screen-wide square; the resize mode here and in the
                    // fallback is left as any earlier call set it.
                    this.gridWidth = maxSize;
                    this.gridHeight = maxSize;
                    this.duration_left = this.gridWidth - DensityUtilKt.dpToPx(mContext, mContext, 40);
                    this.duration_bottom = this.gridHeight - DensityUtilKt.dpToPx(mContext, mContext, 16);
                }
            } else {
                // Fallback when a dimension is missing or "0": a 16:9 box, e.g. 1080 / 1.778 = 607
                // px high. The duration margins are computed from this box.
                this.gridHeight = (int) (maxSize / singleImageRatio);
                this.gridWidth = maxSize;
                this.duration_left = this.gridWidth - DensityUtilKt.dpToPx(mContext, mContext, 40);
                this.duration_bottom = this.gridHeight - DensityUtilKt.dpToPx(mContext, mContext, 16);
            }
            // The view's own params are LinearLayout params of exactly gridWidth x gridHeight.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = this.gridWidth;
            layoutParams.height = this.gridHeight;
            setLayoutParams(layoutParams);

            LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The cover is narrowed by the horizontal padding so it fits inside the padded box.
            defaultParams.width = gridWidth - getPaddingStart() - getPaddingEnd();
            defaultParams.height = this.gridHeight;
            defaultImageView.setLayoutParams(defaultParams);
            // Each overlay is removed before it is added, so repeated setVideoModel calls never
            // add a child twice, and the add order puts cover below play button below label.
            removeView(defaultImageView);
            addView(defaultImageView);

            FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Centers the icon in the box; padding is subtracted because the margin is measured
            // from inside the padding, e.g. 540 - 48 = 492 px for a 96 px icon with no padding.
            playParams.leftMargin = gridWidth / 2 - playImageView.getDrawable().getIntrinsicWidth() / 2 - getPaddingStart();
            playParams.topMargin = gridHeight / 2 - playImageView.getDrawable().getIntrinsicHeight() / 2;
            playImageView.setLayoutParams(playParams);
            removeView(playImageView);
            addView(playImageView);

            FrameLayout.LayoutParams durationBgParmas = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtilKt.dpToPx(mContext, mContext, 24));
            durationBgParmas.gravity = Gravity.BOTTOM;
            durationBgView.setLayoutParams(durationBgParmas);

            // The label text is set before the label is placed so its margins apply to the current
            // duration.
            setDurationData(mVideoModel);
            FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            durationParams.leftMargin = duration_left;
            durationParams.topMargin = duration_bottom;
            tvDuration.setLayoutParams(durationParams);
            removeView(tvDuration);
            addView(tvDuration);
        }
    }

    /**
     * Restores saved state, or with no Bundle sets default selector parameters and clears the
     * resume position; call this before initializePlayer so the parameters reach the new selector.
     */
    public void getInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
            startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
            startWindow = savedInstanceState.getInt(KEY_WINDOW);
            startPosition = savedInstanceState.getLong(KEY_POSITION);
        } else {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(mContext).build();
            clearStartPosition();
        }

    }

    public void savedInstanceState(Bundle outState) {
        // Reads the live selector and player first, so the Bundle holds current values; with no
        // player the last stored values are saved.
        updateTrackSelectorParameters();
        updateStartPosition();
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
        outState.putBoolean(KEY_AUTO_PLAY, startAutoPlay);
        outState.putInt(KEY_WINDOW, startWindow);
        outState.putLong(KEY_POSITION, startPosition);
    }

    //初始化播放器
    public void initializePlayer() {
        // Does nothing while a player exists, so repeated calls keep one player until
        // releasePlayer clears the field.
        if (player == null) {
            ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(mContext, trackSelectionFactory);
            // Applies any parameters restored by getInstanceState; otherwise keeps the new
            // selector's defaults.
            if (trackSelectorParameters != null) {
                trackSelector.setParameters(trackSelectorParameters);
            } else {
                trackSelectorParameters = trackSelector.getParameters().buildUpon().build();
            }
            RenderersFactory renderersFactory = PriveTorApplication.application
                    .buildRenderersFactory(false);
            player = new SimpleExoPlayer.Builder(mContext, renderersFactory)
                    .setTrackSelector(trackSelector)
                    .build();
            // The event listener hides the overlays on ready and clears the resume position on
            // errors; EventLogger logs player events.
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));
        }
    }

    private void setPlayer() {
        if (player != null) {
            // Playback is muted; the audio attributes call also asks the player to handle audio
            // focus.
            player.setVolume(0.0f);

            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            setPlayData();
        }
    }

    private void setPlayData() {
        // Attaches the player to the inherited view before the source is prepared.
        setPlayer(player);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "sandan"));
        Uri uri = Uri.parse(mVideoModel.getVideo_url());

        // A new progressive source is made on each start, so another tap prepares the video again.
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        boolean haveStartPosition = startWindow != C.INDEX_UNSET;
        // With a saved window the player seeks first and prepare keeps that position; otherwise
        // prepare resets to the default position.
        if (haveStartPosition) {
            player.seekTo(startWindow, startPosition);
        }
        player.prepare(mediaSource, !haveStartPosition, false);
        // Playback begins as soon as the source is ready, whatever startAutoPlay holds.
        player.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        if (player != null) {
            // Fields are nulled after release so initializePlayer can build a fresh player, and
            // the overlays are shown again over the empty surface.
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
            defaultImageView.setVisibility(View.VISIBLE);
            playImageView.setVisibility(VISIBLE);
            tvDuration.setVisibility(VISIBLE);
        }

    }

    private void updateTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    private void updateStartPosition() {
        if (player != null) {
            startAutoPlay = player.getPlayWhenReady();
            startWindow = player.getCurrentWindowIndex();
            // Negative content positions are clamped to 0 before saving.
            startPosition = Math.max(0, player.getContentPosition());
        }
    }

    /**
     * Resets to start from the default position with auto-play on; used on a fresh state and after
     * a player error.
     */
    private void clearStartPosition() {
        startAutoPlay = true;
        startWindow = C.INDEX_UNSET;
        startPosition = C.TIME_UNSET;
    }

    @Override
    public void onClick(View view) {
    }

    //开始播放
    public void start() {
        setPlayer();
    }

    //继续播放
    public void resume() {
        if (player != null) {
            // startAutoPlay is kept in step with the player's play-when-ready flag so a save
            // records the current choice.
            startAutoPlay = true;
            player.setPlayWhenReady(true);
        }
    }

    //暂停播放
    public void pause() {
        if (player != null) {
            startAutoPlay = false;
            player.setPlayWhenReady(false);
        }
    }

    //停止播放
    public void stop() {
        if (player != null) {
            // Stopping with reset clears the prepared media, so resume alone will not play again;
            // start must prepare it anew.
            player.stop(true);
        }
    }

    //释放播放资源
    public void release() {
        releasePlayer();
    }

    /**
     * Sizing runs before the cover load so the cover already has its final layout params.
     */
    public void setVideoModel(Video videoModel) {
        mVideoModel = videoModel;
        setWidthHeight();
        setDefaultImage(videoModel);
    }

    /**
     * The model must not be null here; a snapshot URL is loaded as a bitmap into the cover,
     * otherwise the placeholder is restored, which matters when the view is reused.
     */
    public void setDefaultImage(Video videoModel) {
        if (!TextUtils.isEmpty(videoModel.getSnapshot_url())) {
            Glide.with(mContext).asBitmap().apply(GlideUtils.Companion.getImageRequestOptions(4))
                    .load(videoModel.getSnapshot_url()).into(defaultImageView);
        } else {
            defaultImageView.setImageResource(R.drawable.draw_default_img_bg);
        }
    }

    private void setDurationData(Video videoModel) {
        if (videoModel != null) {
            if (!TextUtils.isEmpty(videoModel.getVideo_duration())) {
                StringBuilder mFormatBuilder = new StringBuilder();
                Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
                // The duration string is parsed as milliseconds and formatted by ExoPlayer, e.g.
                // "65000" becomes "1:05"; non-numeric text throws NumberFormatException.
                String durationText = Util.getStringForTime(mFormatBuilder, mFormatter, Long.parseLong(videoModel.getVideo_duration()));
                tvDuration.setText(durationText);
            }
        }
    }

    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only the ready state changes the view: the cover, play button and label are hidden
            // to reveal the video, and other states leave them as they are.
            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                    break;
                case ExoPlayer.STATE_ENDED:
                    break;
                case ExoPlayer.STATE_IDLE:
                    break;
                case ExoPlayer.STATE_READY:
                    defaultImageView.setVisibility(View.GONE);
                    playImageView.setVisibility(View.GONE);
                    tvDuration.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

            // After an error the resume position is cleared, so the next start plays from the
            // default position.
            clearStartPosition();
        }

    }

    private static class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            return null;
        }
    }
}
