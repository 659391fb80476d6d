/*
 * Shows one video inside a custom player view, sizes the view from the video's width and height,
 * and drives an ExoPlayer instance through its life. A caller first passes a Video with
 * setVideoModel, which also sets the layout, then calls setControlView, then start to build the
 * player. The player reads the video URL through a shared VideoCache. The player, track selector
 * and saved start state (auto play flag, window, position, track parameters) are shared fields.
 * releasePlayer and savedInstanceState copy the live player state into those fields, and
 * getInstanceState and initializePlayer read them back.
 */
package com.privetor.yidian.widget.video;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privetor.yidian.PriveTorApplication;
import com.privetor.yidian.R;
import com.privetor.yidian.cache.VideoCache;
import com.privetor.yidian.listener.video.OnControlViewVisibilityListener;
import com.privetor.yidian.model.bean.Video;
import com.privetor.yidian.util.DensityUtilKt;
import com.privetor.yidian.util.OnLazyClickListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import java.math.BigDecimal;

/**
 * Acts as its own playback preparer and controller visibility listener, and hands visibility
 * changes on to an optional outside listener.
 */
public class SurfaceVideoView extends CustomPlayView implements OnLazyClickListener, PlaybackPreparer, CustomPlayerControlView.VisibilityListener {
    /**
     * 视频底图
     */
    private ImageView defaultImageView;

    /**
     * Kept so that player building, density conversion and the image view can use the context
     * after construction.
     */
    private Context mContext;
    /**
     * 视频数据
     */
    private Video mVideoModel;
    /**
     * 控制器
     */
    private CustomPlayerControlView controlView;
    /**
     * 当前视频宽度
     */
    protected int gridWidth;
    /**
     * 当前视频高度
     */
    protected int gridHeight;
    /**
     * 手机屏幕宽度
     */
    protected int maxSize = getResources().getDisplayMetrics().widthPixels;
    /**
     * 手机屏幕高度
     */
    public int maxHeight = getResources().getDisplayMetrics().heightPixels;

    /**
     * Each constructor stores the context before init(), because init() builds the image view from
     * mContext.
     */
    public SurfaceVideoView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public SurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * controlView监听器
     */
    private OnControlViewVisibilityListener listener;
    /**
     * 播放完成监听
     */
    private OnPlayEndListener onPlayEndListener;

    /**
     * Sets up the cover image, the default artwork drawable, the error message provider and touch
     * handling; it does not build the player, which waits for start().
     */
    private void init() {
        defaultImageView = new ImageView(mContext);
        defaultImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setUseArtwork(true);
        setDefaultArtwork(getResources().getDrawable(R.drawable.draw_default_img_bg));
        setErrorMessageProvider(new PlayerErrorMessageProvider());
        setOnTouchListener(new TouchListener());
    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (listener != null) {
            listener.onVisibilityChange(visibility);
        }
    }

    /**
     * Returns null before start() and after release(), because releasePlayer clears the field.
     */
    public SimpleExoPlayer getSimpleExoPlayer() {
        return player;
    }

    /**
     * Width always becomes the screen width, and height depends on the ratio of the model's width
     * to its height. Landscape, or a width of 0, gives 202dp of height; portrait or square gives
     * 80% of the screen height, for example 0.8 × 2000 = 1600 px. A nonzero width with a height of
     * 0 divides by 0.0, which gives Infinity, so it takes the landscape branch. Integer.parseInt
     * throws if either value is not integer text.
     */
    public void setWidthHeight() {
        if (null != mVideoModel) {
            if (Integer.parseInt(mVideoModel.getVideo_width()) != 0) {
                double aspectRatio = Integer.parseInt(mVideoModel.getVideo_width()) / (Integer.parseInt(mVideoModel.getVideo_height()) * 1.0);
                if (aspectRatio > 1) {
                    gridWidth = maxSize;
                    gridHeight = DensityUtilKt.dpToPx(mContext, mContext, 202);
                } else if (aspectRatio <= 1) {
                    gridWidth = maxSize;
                    BigDecimal factor = new BigDecimal(Double.toString(0.8));
                    BigDecimal screenHeight = new BigDecimal(Double.toString(maxHeight));
                    // BigDecimal built from the decimal string multiplies exactly; intValue then
                    // drops any fraction.
                    gridHeight = factor.multiply(screenHeight).intValue();
                }
            } else {
                gridWidth = maxSize;
                gridHeight = DensityUtilKt.dpToPx(mContext, mContext, 202);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            defaultImageView.setLayoutParams(params);
            // Removing first keeps repeated calls from adding the image twice, and index 0 places
            // it under every other child.
            this.removeView(defaultImageView);
            this.addView(defaultImageView, 0);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.width = gridWidth;
            param.height = gridHeight;
            setLayoutParams(param);
        }
    }

    /**
     * Landscape fills the parent's width and takes the stored screen width as its height; portrait
     * takes the stored screen width and fills the parent's height. Both sizes were read once when
     * the view was created and are not read again here. Unlike setWidthHeight, the cover image is
     * not added again.
     */
    public void setFullScreen() {
        if (null != mVideoModel) {
            if (Integer.parseInt(mVideoModel.getVideo_width()) != 0) {
                double aspectRatio = Integer.parseInt(mVideoModel.getVideo_width()) / (Integer.parseInt(mVideoModel.getVideo_height()) * 1.0);
                if (aspectRatio > 1) {
                    gridWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
                    gridHeight = maxSize;
                } else if (aspectRatio <= 1) {
                    gridWidth = maxSize;
                    gridHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
            } else {
                gridWidth = maxSize;
                gridHeight = maxHeight;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            defaultImageView.setLayoutParams(params);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.width = gridWidth;
            param.height = gridHeight;
            setLayoutParams(param);
        }
    }

    // play
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    /**
     * Bundle keys shared by savedInstanceState and getInstanceState; the two methods must use the
     * same names.
     */
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private static final String KEY_AUTO_PLAY = "auto_play";

    // -----------播放器变量--------------//
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private MediaSource mediaSource;
    /**
     * Carries the play or pause wish across player rebuilds; pause and resume update it, and
     * updateStartPosition overwrites it from the live player.
     */
    private boolean startAutoPlay = true;
    /**
     * Left at its int default of 0 unless clearStartPosition sets it to C.INDEX_UNSET. At 0,
     * setPlayData treats it as a saved start and seeks to window 0 at startPosition.
     */
    private int startWindow;
    private long startPosition;


    /**
     * 开启播放器
     */
    public void start() {
        initializePlayer();
    }

    /**
     * 恢复
     * 继续播放
     */
    public void resume() {
        // Writing startAutoPlay, not only the player flag, keeps a later save or rebuild in the
        // same play state.
        if (player != null) {
            startAutoPlay = true;
            player.setPlayWhenReady(startAutoPlay);
        }
    }

    /**
     * 暂停
     * 暂时不销毁只是停止播放
     */
    public void pause() {
        if (player != null) {
            startAutoPlay = false;
            player.setPlayWhenReady(startAutoPlay);
        }
    }

    /**
     * 停止
     * 重置时间到零，可以重头播放视频
     */
    public void stop() {
        if (player != null) {
            // 重置重头播放
            player.stop(true);
        }
    }

    /**
     * 销毁
     */
    public void release() {
        releasePlayer();
    }

    /**
     * 进入页面恢复播放器数据
     */
    public void getInstanceState(Bundle bundle) {
        // A null bundle means no saved state: default track parameters are built and the start
        // position is marked unset, so the next prepare starts from the beginning.
        if (bundle != null) {
            trackSelectorParameters = bundle.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
            startAutoPlay = bundle.getBoolean(KEY_AUTO_PLAY);
            startWindow = bundle.getInt(KEY_WINDOW);
            startPosition = bundle.getLong(KEY_POSITION);
        } else {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(mContext).build();
            clearStartPosition();
        }

    }

    /**
     * 退出页面保存播放器数据
     */
    public void savedInstanceState(Bundle bundle) {
        // Refreshes the fields from the live player first, so the bundle holds the current
        // position rather than the last saved one. The bundle must not be null.
        updateTrackSelectorParameters();
        updateStartPosition();
        bundle.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
        bundle.putBoolean(KEY_AUTO_PLAY, startAutoPlay);
        bundle.putInt(KEY_WINDOW, startWindow);
        bundle.putLong(KEY_POSITION, startPosition);
    }

    private void initializePlayer() {
        // Builds the player only when none exists, so calling start() again on a live player does
        // nothing.
        if (player == null) {
            boolean preferExtensionDecoders = false;
            RenderersFactory renderersFactory = PriveTorApplication.application.buildRenderersFactory(preferExtensionDecoders);
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(mContext, trackSelectionFactory);
            // Restored track parameters are applied before the player is built, so the first track
            // choice already follows them.
            if (trackSelectorParameters != null) {
                trackSelector.setParameters(trackSelectorParameters);
            }

            // 创建播放器
            player = new SimpleExoPlayer.Builder(mContext, renderersFactory).setTrackSelector(trackSelector)
                    .setBandwidthMeter(bandwidthMeter).build();

            // 设置播放器的播放模式
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            player.addListener(new PlayerEventListener());
            boolean handleAudioFocus = true;
            // Passing true lets the player manage audio focus itself, pausing or ducking when
            // another app takes focus.
            player.setAudioAttributes(AudioAttributes.DEFAULT, handleAudioFocus);
            player.addAnalyticsListener(new EventLogger(trackSelector));

            // Needs mVideoModel to be set, because its URL is parsed here.
            setPlayData();
        }
    }

    /**
     * 设置播放数据
     */
    private void setPlayData() {
        setPlayer(player);
        // C.INDEX_UNSET marks "no saved start"; any other window index, 0 included, counts as a
        // saved start.
        boolean haveStartPosition = startWindow != C.INDEX_UNSET;
        //设置缓存
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "sandan"));
        // A fragment size of Long.MAX_VALUE writes each cached stream as one unsplit file.
        DataSink.Factory dataSink = new CacheDataSinkFactory(VideoCache.getInstance(), Long.MAX_VALUE);
        // Reads are served from VideoCache through the file source, and misses go to the network
        // source while the sink writes them into the cache. FLAG_BLOCK_ON_CACHE waits when another
        // reader holds the same cached range. FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache for
        // the rest of a request after a cache error.
        DataSource.Factory mediaDataSourceFactory = new CacheDataSourceFactory(
                VideoCache.getInstance(),
                dataSourceFactory,
                new FileDataSourceFactory(),
                dataSink,
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                null);
        //准备视频播放源
        Uri uri = Uri.parse(mVideoModel.getVideo_url());
        mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
        // Prepare the player with the source.
        if (haveStartPosition) {
            // The seek must come before prepare, and resetPosition is then false so prepare keeps
            // the seeked position instead of jumping to the start.
            player.seekTo(startWindow, startPosition);
        }
        boolean resetPosition = !haveStartPosition;
        boolean resetState = false;
        player.prepare(mediaSource, resetPosition, resetState);
        //开始加载视频
        player.setPlayWhenReady(startAutoPlay);
    }

    private void releasePlayer() {
        if (player != null) {
            // The state is captured before release(), because the player can no longer report its
            // position afterwards; a later start() then resumes from that point.
            updateTrackSelectorParameters();
            updateStartPosition();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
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
            // Clamped at 0, because the content position can be negative or unknown before
            // playback has really begun.
            startPosition = Math.max(0, player.getContentPosition());
        }
    }

    /**
     * After this, haveStartPosition in setPlayData is false, so the next prepare resets to the
     * start and playback begins on its own.
     */
    private void clearStartPosition() {
        startAutoPlay = true;
        startWindow = C.INDEX_UNSET;
        startPosition = C.TIME_UNSET;
    }

    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTracksChanged(TrackGroupArray ignored, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Repeat mode is off, so playback reaches STATE_ENDED at the end of the video and the
            // end listener is told.
            if (playbackState == Player.STATE_ENDED && onPlayEndListener != null) {
                onPlayEndListener.playEnd();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Clears the saved start so that any new player build starts from the beginning.
            // initializePlayer builds a player only when the field is null.
            clearStartPosition();
            initializePlayer();
        }
    }


    /**************************************************OVERRIDE **************************************************/
    @Override
    public void onLazyClick(View v) {

    }

    @Override
    public void preparePlayback() {

    }


    /**************************************************INTERFACE **************************************************/
    public interface PlayUpdateListener {

        void onPlayOnOff(boolean onOff);
    }


    public interface OnSeekBarCompleteListener {
        void complete();
    }

    private static class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            // Returns null for every error, so no (code, text) pair is given to the view's error
            // display.
            return null;
        }
    }


    /*****************************************  get and set ************************************/
    public void setVideoModel(Video data) {
        // The layout is computed at once from the new model, so the model's width and height
        // strings must parse as integers.
        this.mVideoModel = data;
        setWidthHeight();
    }

    @Override
    public CustomDefaultTimeBar getTimeBar() {
        // Reads from the controller held by the parent view, which setControlView fills through
        // setControllerView.
        return controllerView.getTimeBar();
    }

    public void setControlView(CustomPlayerControlView controlView) {
        // Must be assigned before setDuration, which writes into this field. mVideoModel must
        // already be set through setVideoModel, because its duration is read here.
        this.controlView = controlView;
        setDuration(mVideoModel.getVideo_duration());
        setControllerView(controlView);
        setUseController(true);
        setPlaybackPreparer(this);
        setControllerVisibilityListener(this);
    }

    /**
     * 时长设置
     *
     * @param duration 时间
     */
    public void setDuration(String duration) {
        // Null or empty duration text is skipped, while non-numeric text makes Long.parseLong
        // throw.
        if (!TextUtils.isEmpty(duration)) {
            controlView.setDuration(Long.parseLong(duration));
        }
    }

    public SurfaceView getSurfaceView() {
        // The cast throws ClassCastException if the view's surface is a TextureView;
        // getTextureView has the matching risk the other way.
        return (SurfaceView) getVideoSurfaceView();
    }

    public TextureView getTextureView() {
        return (TextureView) getVideoSurfaceView();
    }

    public void setListener(OnControlViewVisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * Only one end listener is kept; a new one replaces the old, and null turns the callback off.
     */
    public void setOnPlayEndListener(OnPlayEndListener onPlayEndListener) {
        this.onPlayEndListener = onPlayEndListener;
    }

    /**
     * 播放完毕回调
     */
    public interface OnPlayEndListener {
        void playEnd();
    }

    @Override
    public void onClick(View v) {

    }
}
