/*
 * Reports the result of a media download with a toast. On success, it registers the saved file
 * with the photo album so the file shows up there.
 */
package com.privetor.yidian.adapter

import android.content.Context

import com.privetor.yidian.listener.FileDownManagerListener
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.BitmapUtil

import java.io.File

class MediaSaveListener(private val context: Context) : FileDownManagerListener {
    override fun onPrepare() {
        super.onPrepare()
    }

    override fun onFailed(throwable: Throwable) {
        super.onFailed(throwable)
        AlertUtil.showToast("保存失败")
    }

    override fun onSuccess(path: String) {
        super.onSuccess(path)
        AlertUtil.showToast("已保存")
        // Registers the file at the path the downloader reports.
        BitmapUtil.updatePhotoAlbum(context, File(path))
    }

}
