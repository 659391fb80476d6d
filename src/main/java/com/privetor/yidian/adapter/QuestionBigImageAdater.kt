/*
 * Shows one image per page for a list of Source items, with a "current / total" page label under
 * each. setData sizes the plain image view from the item's width and height, then has Glide
 * download the full URL to a file. If Glide fails, the file is fetched on a background thread with
 * HttpUtil and handed back on the main thread. loadSuccess then picks a view: the subsampling view
 * for long images, a decoded bitmap for other standard images, or a Glide load for GIFs and other
 * formats. The holder field boundUrl is shared by these async callbacks, which drop results meant
 * for an item the holder no longer shows.
 */
package com.privetor.yidian.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.glide.FileTarget
import cc.shinichi.library.tool.common.HttpUtil
import cc.shinichi.library.tool.file.FileUtil
import cc.shinichi.library.tool.image.ImageUtil
import cc.shinichi.library.view.helper.ImageSource
import cc.shinichi.library.view.helper.SubsamplingScaleImageViewDragClose
import cc.shinichi.library.view.listener.SimpleOnImageEventListener
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.Source
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.item_question_image.view.*
import java.io.File

/**
 * Adapter over Source items; every view holder it creates is an ImageViewHolder built from
 * item_question_image.
 */
class QuestionBigImageAdater(context: Context) : BaseBindingAdapter<Source>(context) {
    var mContext: Context = context

    private val layoutResId = R.layout.item_question_image

    override fun getLayoutResId() = layoutResId

    /**
     * The cast holds only because onCreateViewHolder below returns nothing but ImageViewHolder.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: Source, position: Int) {
        (holder as ImageViewHolder).setData(holder.itemView, item, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseBindingViewHolder {
        // Wraps the view from getRootView(parent) for item_question_image.
        return ImageViewHolder(getRootView(parent))
    }

    /**
     * Inner class so it can read the adapter's context and dataList; one holder is reused for many
     * positions as the list scrolls.
     */
    inner class ImageViewHolder(itemView: View) :
        BaseBindingViewHolder(itemView) {
        /**
         * Source URL of the item this holder was last bound to. Download and decode callbacks
         * compare it with their own item's URL and stop on a mismatch, so a late result never
         * lands on a recycled page.
         */
        private var boundUrl: String? = null

        @SuppressLint("CutPasteId")
        fun setData(itemView: View, source: Source, position: Int) {
            // Set before any load starts, so callbacks still pending from an earlier bind already
            // see a different URL.
            boundUrl = source.sourceUrl
            // Resets the long image view to custom scaling with zoom off, because an earlier long
            // image may have switched zoom on for this holder.
            itemView.long_iv.setMinimumScaleType(SubsamplingScaleImageViewDragClose.SCALE_TYPE_CUSTOM)
            itemView.long_iv.setZoomEnabled(false)
            //按屏幕宽度等比设置高度

            val layoutParams = itemView.normal_iv.layoutParams
            // Height keeps the image's aspect ratio at full screen width, in integer math with the
            // multiply done first. For example, screen width 1080 and a 800×1200 image give
            // 1080*1200/800 = 1620. source.width must be non-zero, or the division throws.
            layoutParams.height = SystemUtil.getRealScreenWidth() * source.height / source.width
            itemView.normal_iv.layoutParams = layoutParams


            // A null or empty sourceUrl skips the download and shows the default background
            // drawable in normal_iv.
            if (!TextUtils.isEmpty(source.sourceUrl)) {

                // downloadOnly yields the cached file instead of a decoded image. Both listener
                // callbacks return true, so the FileTarget below is never told of the result and
                // all display work happens in the listener.
                Glide.with(context)
                    .downloadOnly()
                    .load(OSSUtil.getFullUrl(source.sourceUrl))
                    .addListener(object : RequestListener<File> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<File>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Second attempt outside Glide on a new thread, because the network
                            // download blocks. The current time in milliseconds becomes the file
                            // name inside the cache dir's "image/" folder.
                            Thread(Runnable {
                                val safeFileName: String =
                                    System.currentTimeMillis().toString()
                                val cacheDir =
                                    FileUtil.getAvailableCacheDir(context)
                                val saveDirPath =
                                    cacheDir.absolutePath + File.separator + "image/"
                                val file = HttpUtil.downloadFile(
                                    OSSUtil.getFullUrl(source.sourceUrl),
                                    safeFileName,
                                    saveDirPath
                                )

                                // Views may only be touched on the main thread, so the result is
                                // posted to the main looper.
                                Handler(Looper.getMainLooper())
                                    .post(Runnable {
                                        // The holder was rebound while downloading; this file
                                        // belongs to another item.
                                        if (boundUrl != source.sourceUrl) return@Runnable
                                        // Only a file that exists and has at least one byte counts
                                        // as a success.
                                        if (file != null && file.exists() && file.length() > 0) {
                                            loadSuccess(
                                                OSSUtil.getFullUrl(source.sourceUrl),
                                                file
                                            )
                                        } else {
                                            // Both downloads failed: normal_iv stays visible with
                                            // its sized layout and no image set by this path, and
                                            // the spinner is hidden.
                                            itemView.long_iv.setVisibility(View.GONE)
                                            itemView.normal_iv.setVisibility(View.VISIBLE)
                                            itemView.progress_view.setVisibility(View.GONE)
                                        }
                                    })
                            }).start()
                            // Returning true keeps Glide from passing the failure on to the
                            // target.
                            return true
                        }

                        override fun onResourceReady(
                            resource: File?,
                            model: Any,
                            target: Target<File>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A stale result is dropped but still reported as handled.
                            if (boundUrl != source.sourceUrl) return true
                            // Glide is expected to hand over a non-null file here; the !! throws
                            // if it does not.
                            loadSuccess(
                                OSSUtil.getFullUrl(source.sourceUrl),
                                resource!!
                            )
                            return true
                        }
                    }).into(object : FileTarget() {
                        override fun onLoadStarted(placeholder: Drawable?) {
                            super.onLoadStarted(placeholder)
                        }
                    })
            } else {
                Glide.with(itemView.context)
                    .load(R.drawable.draw_4_default_img_bg)
                    .apply(GlideUtils.getImageRequestOptions())
                    .into(itemView.normal_iv)
            }

            // Page numbers are one-based: position 0 shows "1".
            itemView.img_page_tv.text = position.plus(1).toString()
            // Total comes from the adapter's whole list, so every page shows the same "/n". A null
            // dataList prints "/null".
            itemView.img_total_page_tv.text =
                StringBuilder().append("/").append(dataList?.size).toString()
            // setOnClick is empty in this holder, so this call attaches no click handling.
            setOnClick(itemView)
        }

        /**
         * Chooses the display path from both the URL and the downloaded file. Standard images are
         * shown straight from the file; any other image goes through Glide.
         */
        fun loadSuccess(imageUrl: String, resource: File) {
            var filePath: String = resource.absolutePath
            if (ImageUtil.isStandardImage(imageUrl, filePath)) {
                loadImageStandard(filePath)
            } else {
                loadImageSpec(imageUrl, filePath)
            }
        }

        /**
         * Left empty; the base holder's click handling is replaced by nothing.
         */
        override fun setOnClick(itemView: View) {
        }

        /**
         * 加载基本图片。
         */
        private fun loadImageStandard(imagePath: String) {
            // A long image goes to the subsampling view so it can be shown in tiles and panned;
            // any other standard image is decoded whole into normal_iv.
            if (ImageUtil.isLongImage(context, imagePath)) {
                // 是长图，显示 Sub，隐藏 Normal
                itemView.normal_iv.setVisibility(View.GONE)
                itemView.long_iv.setVisibility(View.VISIBLE)
                // Starts the image at its top edge and re-enables zoom that setData turned off at
                // bind time.
                itemView.long_iv.setMinimumScaleType(SubsamplingScaleImageViewDragClose.SCALE_TYPE_START)
                itemView.long_iv.setZoomEnabled(true)
                itemView.long_iv.setMinScale(
                    ImageUtil.getLongImageMinScale(
                        context,
                        imagePath
                    )
                )
                itemView.long_iv.setMaxScale(
                    ImageUtil.getLongImageMaxScale(
                        context,
                        imagePath
                    )
                )
                // Double tap zooms straight to the same maximum scale used as the zoom limit.
                itemView.long_iv
                    .setDoubleTapZoomScale(
                        ImageUtil.getLongImageMaxScale(
                            context,
                            imagePath
                        )
                    )
                // Rotation is read from the file's EXIF data, not from how the pixels are stored.
                itemView.long_iv.orientation = SubsamplingScaleImageViewDragClose.ORIENTATION_USE_EXIF
                val imageSource =
                    ImageSource.uri(Uri.fromFile(File(imagePath)))
                // For BMP files tiling is turned off, so the image is loaded without tiled
                // decoding.
                if (ImageUtil.isBmpImageWithMime(imagePath, imagePath)) {
                    imageSource.tilingDisabled()
                }
                itemView.long_iv.setImage(imageSource)
                // The spinner stays up until the subsampling view reports it is ready to draw.
                itemView.long_iv.setOnImageEventListener(object :
                    SimpleOnImageEventListener() {
                    override fun onReady() {
                        itemView.progress_view.setVisibility(View.GONE)
                    }
                })
            } else {
                // 不是长图，显示 Normal，隐藏 Sub
                itemView.normal_iv.setVisibility(View.VISIBLE)
                itemView.long_iv.setVisibility(View.GONE)
                // Decodes the whole file at full size on the calling thread. If decoding fails,
                // decodeFile returns null and setImageBitmap(null) leaves the view empty.
                val bitmap = BitmapFactory.decodeFile(imagePath)
                itemView.normal_iv.setImageBitmap(bitmap)
                itemView.progress_view.setVisibility(View.GONE)
            }
        }

        /**
         * 加载非 JPEG、长图以外的特殊的图片，采用 Glide 载入。
         */
        private fun loadImageSpec(imageUrl: String, imagePath: String) {
            // Every Glide path shows normal_iv; the long view returns only as the error display.
            itemView.normal_iv.setVisibility(View.VISIBLE)
            itemView.long_iv.setVisibility(View.GONE)
            // GIFs load from the local file. Other images load from imageUrl, the network address,
            // with Glide caching the decoded result on disk.
            if (ImageUtil.isGifImageWithMime(imageUrl, imagePath)) {
                // GIF 载入
                Glide.with(context)
                    .asGif()
                    .load(imagePath)
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .error(
                                ImagePreview.getInstance()
                                    .errorPlaceHolder
                            )
                    )
                    .listener(object : RequestListener<GifDrawable?> {
                        // On failure the error placeholder is shown full size in the long image
                        // view, and normal_iv is hidden.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<GifDrawable?>,
                            isFirstResource: Boolean
                        ): Boolean {
                            itemView.progress_view.setVisibility(View.GONE)
                            itemView.normal_iv.setVisibility(View.GONE)
                            itemView.long_iv.setVisibility(View.VISIBLE)
                            itemView.long_iv
                                .setImage(
                                    ImageSource.resource(
                                        ImagePreview.getInstance()
                                            .errorPlaceHolder
                                    )
                                )
                            // Returning false lets Glide also set its error drawable on normal_iv,
                            // which is hidden by then.
                            return false
                        }

                        override fun onResourceReady(
                            resource: GifDrawable?,
                            model: Any,
                            target: Target<GifDrawable?>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            itemView.progress_view.setVisibility(View.GONE)
                            // Returning false lets Glide put the GIF into normal_iv as usual; this
                            // callback only hides the spinner.
                            return false
                        }
                    })
                    .into(itemView.normal_iv)
            } else {
                // 普通图片载入
                Glide.with(context)
                    .load(imageUrl)
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .error(
                                ImagePreview.getInstance()
                                    .errorPlaceHolder
                            )
                    )
                    .listener(object : RequestListener<Drawable?> {
                        // Same fallback as the GIF failure above: the error placeholder goes into
                        // the long image view.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<Drawable?>,
                            isFirstResource: Boolean
                        ): Boolean {
                            itemView.progress_view.setVisibility(View.GONE)
                            itemView.normal_iv.setVisibility(View.GONE)
                            itemView.long_iv.setVisibility(View.VISIBLE)
                            itemView.long_iv
                                .setImage(
                                    ImageSource.resource(
                                        ImagePreview.getInstance()
                                            .errorPlaceHolder
                                    )
                                )
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any,
                            target: Target<Drawable?>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Only hides the spinner; returning false lets Glide set the drawable
                            // into normal_iv.
                            itemView.progress_view.setVisibility(View.GONE)
                            return false
                        }
                    })
                    .into(itemView.normal_iv)
            }
        }


    }


}
