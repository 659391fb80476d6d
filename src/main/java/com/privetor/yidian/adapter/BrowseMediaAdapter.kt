/*
 * Shows a swipeable set of full-screen pages, using each item's mediaType to choose a photo or
 * video layout and setting up each page's BrowseDragView for its enter, drag and exit animations.
 * Binding a photo loads its URL through Sketch. Binding a video either plays the stored URL, or
 * first fetches a play URL and cover by videoId in a coroutine on a MainScope that is cancelled
 * when the activity is destroyed. Each holder keeps its running fetch job, so a rebind or recycle
 * cancels it before the result lands. The activity controls playback through onVideoPause,
 * onVideoResume, stopPlay and releasePlayers, and a long press or showDialog opens one shared
 * bottom sheet that downloads the current media.
 */
package com.privetor.yidian.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.listener.FileDownManagerListener
import com.privetor.yidian.manager.FileDownloadManager
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.BitmapUtil
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.widget.BrowseDragView
import com.privetor.yidian.widget.video.BrowseVideoView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import me.panpf.sketch.Sketch
import me.panpf.sketch.SketchImageView
import me.panpf.sketch.display.FadeInImageDisplayer
import me.panpf.sketch.request.CancelCause
import me.panpf.sketch.request.DisplayOptions
import me.panpf.sketch.request.ErrorCause
import me.panpf.sketch.request.LoadListener
import me.panpf.sketch.request.LoadOptions
import me.panpf.sketch.request.LoadResult

/**
 * dataSource is used as passed, not copied, and binding writes isClose, showAnimation, videoUri
 * and videoSnapshot back into its items, so the caller's list sees these changes.
 */
class BrowseMediaAdapter(
    private val activity: AppCompatActivity,
    /**
     * 进入动画型 1小图扩散为大图 2大图砸入
     */
    private val showStyle: Int,
    /**
     * 退出动画样式
     */
    private val hideStyle: Int,
    private val dataSource: ArrayList<MediaInfoModel>
) :
    RecyclerView.Adapter<BrowseMediaAdapter.MediaHolder>() {
    /**
     * Set by a player listener when a video reaches STATE_READY, so it names the last video to
     * become ready; the public pause, resume and stop methods act only on this one view, and
     * stopPlay clears it.
     */
    private var playingPlayer: BrowseVideoView? = null
    /**
     * Built on the first long press and reused for every later one; tvSave gets a new click
     * listener on each open, so saving always targets the item that opened the sheet.
     */
    private var sheetDialog: BottomSheetDialog? = null
    private var tvSave: TextView? = null
    /**
     * Video URL requests run here; the scope is cancelled when the activity is destroyed.
     */
    private val scope = MainScope()

    /**
     * On ON_DESTROY the scope is cancelled, so a video URL request still pending ends with
     * cancellation instead of showing a toast or starting playback on a finished activity.
     */
    init {
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) scope.cancel()
            }
        })
    }
    /**
     * Real screen size in pixels; the larger side sets the photo decode limit in
     * onCreateViewHolder.
     */
    private val screenWidth = SystemUtil.getScreenRealWidth(activity)
    private val screenHeight = SystemUtil.getScreenRealHeight(activity)

    /**
     * 标记为关闭，重新绑定时执行缩小退出动画
     */
    fun shareToFinish(current: Int) {
        // The flag is only read in onBindViewHolder, so notifyDataSetChanged forces visible pages
        // to rebind; the page at current then runs bigToSmall and returns before any loading.
        dataSource[current].isClose = 1
        notifyDataSetChanged()
    }

    /**
     * viewType is the item's mediaType: 1 inflates the photo layout, and any other value inflates
     * the video layout. Each video holder's player is added to playerList when the holder is
     * created, so releasePlayers also reaches players of holders that were recycled.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        var convertView: View? = null
        if (viewType == 1) {
            convertView = inflater.inflate(R.layout.holder_photo_browse, parent, false)
            val browseDragView = convertView.findViewById<BrowseDragView>(R.id.browse_drag_view)
            browseDragView.setDragStyle(showStyle, hideStyle)
            val photoView = convertView.findViewById<SketchImageView>(R.id.browse_photo_view)
            photoView.isZoomEnabled = true
            photoView.options.setDecodeGifImage(true)
            // Both limits use the larger screen side, e.g. a 1080x2340 screen gives 2340x2340, so
            // the cap is the same whatever the image's orientation.
            val maxScreenSize = Math.max(screenWidth, screenHeight)
            photoView.options.setMaxSize(maxScreenSize, maxScreenSize)
        } else {
            convertView = inflater.inflate(R.layout.holder_video_browse, parent, false)
            val browseDragView = convertView.findViewById<BrowseDragView>(R.id.browse_drag_view)
            browseDragView.setDragStyle(showStyle, hideStyle)
            val videoView = convertView.findViewById<BrowseVideoView>(R.id.browse_video_view)
            playerList.add(videoView.player)
        }
        return MediaHolder(convertView)
    }

    /**
     * The previous video fetch is cancelled first, because a reused holder may still have a
     * request in flight for the item it showed before.
     */
    override fun onBindViewHolder(holder: MediaHolder, position: Int) {

        val mediaInfo = dataSource[position]
        val currentDragView = holder.dragView
        val context = currentDragView.context
        holder.videoJob?.cancel()
        holder.videoJob = null
        // 关闭界面
        if (mediaInfo.isClose == 1) {
            // A closing item skips normal binding: nothing is loaded and no listeners are set.
            currentDragView.bigToSmall()
            return
        }
        val mediaType = mediaInfo.mediaType
        val mediaView = currentDragView.getMediaView(mediaType)
        // The video controller is hidden while the page animates or is dragged, and the end of the
        // animation finishes the activity.
        currentDragView.setOnAnimatorListener(object : BrowseDragView.OnAnimatorListener {
            override fun onAnimatorStart() {
                if (mediaView is BrowseVideoView)
                    mediaView.playerView.hideController()
            }

            override fun onAnimatorEnd() {
                activity.finish()
            }

            override fun onStartDrag() {
                if (mediaView is BrowseVideoView)
                    mediaView.playerView.hideController()
            }

        })
        // This is the same test as the view type, so mediaView comes from the photo layout and the
        // cast below holds.
        if (getItemViewType(position) == 1) {
            // 显示图片
            val imageUrls = mediaInfo.imageUriList
            // imageUriList needs at least two entries; index 1 is the URL loaded here and also the
            // one the bottom sheet saves.
            val src = imageUrls[0]
            var url = imageUrls[1]
            mediaView as SketchImageView
            //点击关闭界面
            mediaView.setOnClickListener {
                // hideStyle 1 runs the bigToSmall animation; any other value finishes the activity
                // with no exit animation.
                if (hideStyle == 1) {
                    currentDragView.bigToSmall()
                } else {
                    activity.finish()
                }
            }
            // showStyle 2 loads the full image with a spinner and then returns, so this branch
            // skips both the showAnimation reset and the long-press listener set at the end of the
            // method.
            if (showStyle == 2) {
                // 直接大图砸入
                currentDragView.setImageParams(
                    mediaType,
                    mediaInfo.showAnimation,
                    mediaInfo.drawWidth,
                    mediaInfo.drawHeight,
                    mediaInfo.width,
                    mediaInfo.height,
                    mediaInfo.left.toFloat(),
                    mediaInfo.top.toFloat()
                )
                // load() only decodes, so the bitmap is put on the view by hand in onCompleted,
                // using full-quality ARGB_8888 decoding.
                val loadOptions = LoadOptions()
                loadOptions.setLowQualityImage(false)
                loadOptions.setBitmapConfig(Bitmap.Config.ARGB_8888)
                val sketch = Sketch.with(PriveTorApplication.application)
                // Everything from the first "_watermark" on is dropped, e.g. "a/b_watermark.jpg"
                // becomes "a/b"; a URL without that text is kept whole.
                val imageUrl = url.split("_watermark".toRegex()).toTypedArray()[0]
                sketch.load(imageUrl, object : LoadListener {
                    override fun onStarted() {
                        // 显示加载圈
                        holder.progressBar.visibility = View.VISIBLE
                    }

                    // On failure a placeholder drawable is shown and the spinner is hidden; a
                    // cancelled load leaves the spinner unchanged.
                    override fun onError(cause: ErrorCause) {
                        // 显示加载失败
                        val errorId = R.drawable.draw_default_img_bg
                        mediaView.displayResourceImage(errorId)

                        holder.progressBar.visibility = View.GONE
                    }

                    override fun onCanceled(cause: CancelCause) {}
                    override fun onCompleted(result: LoadResult) {
                        // 隐藏加载圈
                        holder.progressBar.visibility = View.GONE
                        mediaView.setImageBitmap(result.bitmap)
                    }
                }).options(loadOptions)
                    .commit()
                return
            } else {
                // With showAnimation 1, the back view starts at alpha 0 before the enter animation
                // parameters are applied.
                if (mediaInfo.showAnimation == 1) {
                    // 背景透明，用于缩放和背景动画
                    currentDragView.getBackView().alpha = 0f
                }
                currentDragView.setImageParams(
                    mediaType,
                    mediaInfo.showAnimation,
                    mediaInfo.drawWidth,
                    mediaInfo.drawHeight,
                    mediaInfo.width,
                    mediaInfo.height,
                    mediaInfo.left.toFloat(),
                    mediaInfo.top.toFloat()
                )
                // Reset after use, so later binds of this item pass 0 to setImageParams.
                mediaInfo.showAnimation = 0
                // 隐藏加载圈
                holder.progressBar.visibility = View.GONE
                // No spinner is shown on this path, and onError does nothing, so a failed load
                // leaves the view without an image.
                val displayOptions = DisplayOptions()
                displayOptions.setLowQualityImage(false)
                displayOptions.setBitmapConfig(Bitmap.Config.ARGB_8888)
                displayOptions.setDisplayer(FadeInImageDisplayer())
                val sketch = Sketch.with(PriveTorApplication.application)
                sketch.load(url, object : LoadListener {
                    override fun onStarted() {}
                    override fun onError(cause: ErrorCause) {}
                    override fun onCanceled(cause: CancelCause) {}
                    override fun onCompleted(result: LoadResult) {
                        (mediaView as SketchImageView).setImageBitmap(result.bitmap)
                    }
                }).options(displayOptions).commit()
            }
        } else {
            // 图片切换动画
            currentDragView.setImageParams(
                mediaType,
                mediaInfo.showAnimation,
                mediaInfo.drawWidth,
                mediaInfo.drawHeight,
                mediaInfo.width,
                mediaInfo.height,
                mediaInfo.left.toFloat(),
                mediaInfo.top.toFloat()
            )
            // 显示视频
            if (!TextUtils.isEmpty(mediaInfo.videoId)) {
                // Without a network, no request is made and only a toast is shown.
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // The job is stored on the holder so that the next bind or onViewRecycled can
                    // cancel it. MainScope runs on the main thread, so the toasts and view updates
                    // inside are allowed.
                    holder.videoJob = scope.launch {
                        val response = try {
                            PriveTorRetrofit.service.getDynVideoUrl(mediaInfo.videoId)
                        } catch (e: Exception) {
                            // CancellationException is rethrown, so a cancelled job ends quietly
                            // instead of being reported as a network error.
                            if (e is CancellationException) throw e
                            AlertUtil.showToast(context.getString(R.string.net_error_txt))
                            // 隐藏加载圈
                            holder.progressBar.visibility = View.GONE
                            return@launch
                        }
                        // On success the fetched URL and cover are written into the item, which is
                        // where the save sheet reads videoUri from.
                        if (response.isSuccess) {
                            // data is asserted non-null, and playURL must have at least one entry;
                            // only the first is used.
                            val video = response.data!!
                            mediaInfo.videoUri = video.playURL[0]
                            mediaInfo.videoSnapshot = video.coverURL
                            // A null or empty value becomes "" before playVideo, whose URL
                            // parameter is non-null.
                            val videoUri =
                                if (TextUtils.isEmpty(mediaInfo.videoUri)) "" else mediaInfo.videoUri
                            val videoCover =
                                if (TextUtils.isEmpty(mediaInfo.videoSnapshot)) "" else mediaInfo.videoSnapshot
                            playVideo(mediaView!!, videoCover, videoUri)
                        } else {
                            AlertUtil.showToast("视频转码中")
                            // 隐藏加载圈
                            holder.progressBar.visibility = View.GONE
                        }
                    }
                } else {
                    AlertUtil.showToast(context.getString(R.string.net_error_txt))
                }
            } else {
                // Items without a videoId play straight from their stored URL and cover.
                playVideo(mediaView!!, mediaInfo.videoSnapshot, mediaInfo.videoUri)
            }
            mediaInfo.showAnimation = 0
        }
        // Returning false reports the long click as not consumed.
        currentDragView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                showBottomDialog(mediaInfo)
                return false
            }
        })
    }

    /**
     * Each call adds another listener to the view's player. On STATE_READY the cover is hidden and
     * this view becomes playingPlayer, and on STATE_ENDED the cover is shown again.
     */
    private fun playVideo(mediaView: View?, videoSnapshot: String?, videoUrl: String) {
        val videoView = mediaView as BrowseVideoView
        videoView.prepareVideoSnapshot(videoSnapshot)
        videoView.preparePlayVideo(videoUrl)
        videoView.player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                @Player.State playbackState: Int
            ) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        videoView.setSnapshotVisibility(View.GONE)
                        playingPlayer = videoView
                    }
                    Player.STATE_ENDED -> videoView.setSnapshotVisibility(View.VISIBLE)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    /**
     * Cancelling here stops a late fetch result from starting playback in a view that may now show
     * another item.
     */
    override fun onViewRecycled(holder: MediaHolder) {
        super.onViewRecycled(holder)
        holder.videoJob?.cancel()
        holder.videoJob = null
    }

    /**
     * 播放器列表
     */
    private val playerList: MutableList<SimpleExoPlayer> =
        ArrayList()

    /**
     * Releases every player created by onCreateViewHolder; released players stay in the list.
     */
    fun releasePlayers() {
        for (i in playerList.indices) {
            playerList[i].release()
        }
    }

    /**
     * The raw mediaType is used as the view type, so onCreateViewHolder treats 1 as a photo and
     * every other value as a video.
     */
    override fun getItemViewType(position: Int): Int {
        return dataSource[position].mediaType
    }

    fun onVideoPause() {
        playingPlayer?.pause()
    }

    fun onVideoResume() {
        playingPlayer?.resume()
    }

    /**
     * Pauses through pauseVideo and then forgets the view, so onVideoPause and onVideoResume do
     * nothing until another video reaches STATE_READY.
     */
    fun stopPlay() {
        playingPlayer?.pauseVideo()
        playingPlayer = null
    }

    /**
     * Both views are looked up by id for either view type, so both holder layouts must contain
     * them.
     */
    class MediaHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val dragView: BrowseDragView =
            itemView.findViewById(R.id.browse_drag_view)
        val progressBar: ProgressBar =
            itemView.findViewById(R.id.browse_progressbar)
        var videoJob: Job? = null
    }

    /**
     * Opens the save sheet for the item at position, as a long press on that page would.
     */
    fun showDialog(position: Int) {
        showBottomDialog(dataSource[position])
    }

    private fun showBottomDialog(mediaInfo: MediaInfoModel) {
        val mediaType = mediaInfo.mediaType
        // Photos save imageUriList[1] and videos save videoUri; for an item with a videoId,
        // videoUri is set only after the fetch succeeds.
        val url: String =
            if (mediaType == 1) mediaInfo.imageUriList[1] else mediaInfo.videoUri
        if (sheetDialog == null) {
            sheetDialog = BottomSheetDialog(activity, R.style.animation_bottom)
            val view: View = View.inflate(activity, R.layout.dialog_bottom_save, null)
            sheetDialog!!.setContentView(view)
            tvSave = view.findViewById(R.id.tv_save)
            val tvCancelSave = view.findViewById<TextView>(R.id.tv_cancel_save)
            tvCancelSave.setOnClickListener { sheetDialog!!.dismiss() }
        }
        // 保存点击事件
        tvSave!!.setOnClickListener {
            // The sheet is dismissed before the save starts, and an empty URL only shows a failure
            // toast.
            sheetDialog!!.dismiss()
            if (!TextUtils.isEmpty(url)) {
                saveMediaFile(
                    url,
                    mediaType
                )
            } else {
                AlertUtil.showToast("保存失败")
            }
        }
        // No sheet is shown once the activity is finishing.
        if (!activity.isFinishing) {
            sheetDialog!!.show()
        }
    }

    /**
     * On success a toast is shown and the saved path is passed to BitmapUtil.updatePhotoAlbum; on
     * failure only a toast is shown.
     */
    private fun saveMediaFile(uri: String, mediaType: Int) {
        val downloadManager = FileDownloadManager(activity, uri)
            .setListener(object : FileDownManagerListener {
                override fun onPrepare() {
                    super.onPrepare()
                }

                override fun onSuccess(path: String?) {
                    super.onSuccess(path)
                    AlertUtil.showToast("已保存")
                    BitmapUtil.updatePhotoAlbum(activity, File(path))
                }

                override fun onFailed(throwable: Throwable?) {
                    super.onFailed(throwable)
                    AlertUtil.showToast("保存失败")
                }
            })
        downloadManager?.download()
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the header, so no bitmap is allocated and only
     * the size and MIME type fields are filled.
     */
    private fun getBitmapType(bitmapPath: String?): String {
        // 解析文件，获取图片类型
        val bmOptions = BitmapFactory.Options()
        // 开始图片解析
        bmOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(bitmapPath, bmOptions)
        bmOptions.inJustDecodeBounds = false
        return bmOptions.outMimeType
    }
}
