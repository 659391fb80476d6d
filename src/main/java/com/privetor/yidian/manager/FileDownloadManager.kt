/*
 * Queues one download of the given URL through the system DownloadManager and reports the outcome
 * to an optional listener. download() builds and enqueues the request, keeps the returned id, and
 * registers a receiver for download-complete broadcasts. The receiver looks up that id, resolves
 * the local file path, calls onSuccess or onFailed, and unregisters itself. The listener must be
 * set before download() to see onPrepare. The downloadManager and downloadId fields are shared
 * between download() and the receiver, so an instance tracks only its latest download.
 */
package com.privetor.yidian.manager

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.webkit.MimeTypeMap
import com.privetor.yidian.listener.FileDownManagerListener

class FileDownloadManager(private var context: Context, private val url: String) {
    private var downloadManager: DownloadManager? = null
    /**
     * Filled by enqueue and used by the receiver as its query filter; calling download() again
     * overwrites it.
     */
    private var downloadId: Long = 0
    private var name: String? = null
    private var path: String? = ""
    private var listener: FileDownManagerListener? = null

    fun setListener(listener: FileDownManagerListener?): FileDownloadManager {
        this.listener = listener
        return this
    }

    fun download() {
        // The fetched address is everything before the first "_watermark", or the whole URL when
        // it does not occur; e.g. "h/x/photo.jpg_watermark" fetches "h/x/photo.jpg".
        val urlParts = url.split("_watermark")
        val uri = Uri.parse(urlParts[0])
        val request = DownloadManager.Request(uri)
        request.setAllowedOverRoaming(false)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        // The file name comes from the unsplit URL, cut at its first underscore;
        // "h/x/photo.jpg_watermark?s=1" gives "photo.jpg_watermark", then "photo.jpg".
        request.setDestinationInExternalFilesDir(
            context,
            Environment.DIRECTORY_DCIM,
            getFileNameByUrl(this.url).split("_")[0]
        )
        // The system service is fetched once and reused by later calls and by the receiver.
        if (downloadManager == null) {
            downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        }
        downloadManager?.let {
            // onPrepare fires just before the request is queued.
            listener?.onPrepare()
            downloadId = downloadManager!!.enqueue(request)
        }
        // Registered after enqueue and left registered until the receiver sees a final status for
        // downloadId.
        context.registerReceiver(
            receiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    /**
     *  获取文件名字
     */
    private fun getFileNameByUrl(url: String): String {
        // When there is no slash, lastIndexOf gives -1, so the start is 0 and the whole string is
        // kept; e.g. "a/b/c.png?x=1" gives "c.png".
        val startIndex = url.lastIndexOf("/") + 1
        val fileName = url.substring(startIndex)
        val endIndex = if (fileName.indexOf("?") == -1) fileName.length else fileName.indexOf("?")
        return fileName.substring(0, endIndex)
    }

    private fun getMimeType(): String? {
        var mimeType: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (!TextUtils.isEmpty(extension)) {
            val mime = MimeTypeMap.getSingleton()
            mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase())
        }
        Log.i("MIME", "类型为：$mimeType")
        return mimeType
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Fires for every finished system download, so it queries only its own id.
        override fun onReceive(context: Context, intent: Intent) {
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            val cursor: Cursor = downloadManager!!.query(query)
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                val columnIndex = cursor.getColumnIndex("local_filename")
                val localUriIndex = cursor.getColumnIndex("local_uri")
                // Below API 24 the path comes from the local_filename column; from 24 on, from the
                // path of local_uri. It is null when that column is null.
                path = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cursor.getString(columnIndex)
                } else {
                    cursor.getString(localUriIndex)?.let { Uri.parse(it).path }
                }
                when (status) {
                    // Non-final states are ignored, keeping the receiver registered.
                    DownloadManager.STATUS_PAUSED -> {}
                    DownloadManager.STATUS_PENDING -> {}
                    DownloadManager.STATUS_RUNNING -> {}
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        // The path passed here may be null.
                        listener?.onSuccess(path)
                        cursor.close()
                        context.unregisterReceiver(this)
                    }
                    DownloadManager.STATUS_FAILED -> {
                        listener?.onFailed(java.lang.Exception("下载失败"))
                        cursor.close()
                        context.unregisterReceiver(this)
                    }
                }
            } else {
                // No row for the id means nothing is left to wait for, so the receiver is dropped.
                context.unregisterReceiver(this)
            }
            cursor.close()
        }
    }
}
