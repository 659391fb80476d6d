/*
 * Download listener that reports the outcome of saving a media file with a toast. On success,
 * BitmapUtil adds the saved file to the photo album using the stored context.
 */
package com.privetor.yidian.ui.dynamic.square

import android.content.Context
import com.privetor.yidian.listener.FileDownManagerListener
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.BitmapUtil
import java.io.File

class MediaSaveListener(mContext: Context) : FileDownManagerListener {
    private var context: Context = mContext
    override fun onPrepare() {
        super.onPrepare()
    }

    override fun onFailed(e: Throwable?) {
        super.onFailed(e)
        AlertUtil.showToast("保存失败")
    }

    override fun onSuccess(filePath: String?) {
        super.onSuccess(filePath)
        AlertUtil.showToast("已保存")
        BitmapUtil.updatePhotoAlbum(context, File(filePath))
    }
}
