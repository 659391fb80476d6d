/*
 * Download callback for saved images: on success it shows a saved toast and asks BitmapUtil to
 * update the photo album with the file at the returned path; on failure it shows a save-failed
 * toast.
 */
package com.privetor.yidian.adapter

import android.content.Context
import com.privetor.yidian.listener.FileDownManagerListener
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.BitmapUtil
import java.io.File

/**
 * 图片保存监听
 */
class SquareViewHolderSaveMediaFileListener(private val context: Context) :
    FileDownManagerListener {
    override fun onSuccess(path: String?) {
        super.onSuccess(path)
        AlertUtil.showToast("已保存")
        BitmapUtil.updatePhotoAlbum(context, File(path!!))
    }

    override fun onFailed(throwable: Throwable?) {
        super.onFailed(throwable)
        AlertUtil.showToast("保存失败")
    }
}
