package com.privetor.yidian.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.widget.ImageView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.BigImageInfo
import com.google.zxing.BarcodeFormat
import com.privetor.yidian.PriveTorApplication
import java.io.File
import java.io.FileOutputStream

/**
 * 功  能: 图片相关：截取视图、压缩、二维码、相册刷新、大图预览
 */
object BitmapUtil {

    /** Longest side of a compressed upload image, in px. */
    private const val COMPRESS_MAX_SIDE = 1280

    /** Tells the media scanner about a saved file so that it shows in the phone's album. */
    @JvmStatic
    fun updatePhotoAlbum(context: Context, file: File) {
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }

    /** Draws the view as it is laid out now into a bitmap; null when it has no size yet. */
    @JvmStatic
    fun drawMeasureView(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Opens the big-image viewer on the list at position. */
    @JvmStatic
    fun loadBigImage(position: Int, context: Context, mediaList: List<BigImageInfo>) {
        ImagePreview.getInstance()
            .setContext(context)
            .setIndex(position)
            .setImageInfoList(mediaList)
            .setShowDownButton(false)
            .start()
    }

    /** Opens the big-image viewer on the one picture at url (tapped in imageView). */
    @JvmStatic
    fun loadBigImage(imageView: ImageView, context: Activity?, url: String) {
        val info = BigImageInfo()
        info.thumbnailUrl = url
        info.originUrl = url
        loadBigImage(0, context ?: imageView.context, listOf(info))
    }

    /**
     * Compresses the image at path to a JPEG whose longest side is at most COMPRESS_MAX_SIDE, in
     * the cache folder, and returns the new path; the original path when it can't be decoded.
     */
    @JvmStatic
    fun lubanCompressHelper(path: String?): String? {
        if (path.isNullOrEmpty()) return path
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return path
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > COMPRESS_MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return path
        val dir = File(PriveTorApplication.mContext.cacheDir, "compress")
        if (!dir.exists()) dir.mkdirs()
        val out = File(dir, "${System.currentTimeMillis()}_${File(path).nameWithoutExtension}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        bitmap.recycle()
        return out.absolutePath
    }

    /** A QR code of the text, size dp wide, with the logo in its middle. */
    @JvmStatic
    fun createCode(text: String, size: Int, logo: Bitmap?, format: BarcodeFormat): Bitmap? {
        val px = SystemUtil.dpToPx(PriveTorApplication.mContext, size)
        return if (format == BarcodeFormat.QR_CODE && logo != null) {
            QRCodeUtil.createQRCodeWithLogo(text, px, logo)
        } else {
            QRCodeUtil.createQRCode(text, px)
        }
    }
}
