/*
 * Downloads the configured URL through the system download service into the app's external DCIM
 * directory and reports progress to an optional listener. Calling download enqueues the request,
 * remembers its id and registers a broadcast receiver for completion events. When one arrives, the
 * receiver looks up the stored id, resolves the local file path, calls onSuccess or onFailed, then
 * unregisters itself. Set the listener before download, or onPrepare is not reported.
 */
package com.hyphenate.easeui.manager

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment

import com.hyphenate.easeui.interfaces.FileDownManagerListener

class FileDownloadManager(context: Context, url: String) {

    private var context: Context? = context
    /**
     * Set by download and read by the receiver to pick this request's row out of the download
     * table.
     */
    private var downloadId: Long = 0L
    private var downloadManager: DownloadManager? = null
    private var name: String? = null
    private var path: String = ""
    private var listener: FileDownManagerListener? = null

    private var url = url

    /**
     * Returns this so calls chain, as in FileDownloadManager(ctx, url).setListener(l).download().
     */
    fun setListener(listener: FileDownManagerListener?): FileDownloadManager {
        this.listener = listener
        return this
    }

    fun download() {
        val request = DownloadManager.Request(Uri.parse(url))
        request.setAllowedOverRoaming(false)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        // The file name is the current time in milliseconds plus ".jpeg", so two downloads started
        // in the same millisecond share a name.
        request.setDestinationInExternalFilesDir(
                context,
                Environment.DIRECTORY_DCIM, System.currentTimeMillis().toString()+".jpeg"
        )
        // The service is fetched once and reused by later download calls and by the receiver.
        if (downloadManager == null) downloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        if (downloadManager != null) {
            listener?.onPrepare()
            downloadId = downloadManager!!.enqueue(request)
        }
        // The receiver hears every completion broadcast, and onReceive narrows it to this download
        // by id.
        context?.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            val cursor: Cursor = downloadManager!!.query(query)
            // With no row for the id, the receiver unregisters without calling the listener.
            if (cursor.moveToFirst()) {
                val status: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                val uriString: String?
                val filenameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)
                val uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    path = cursor.getString(filenameIndex) ?: ""
                } else {
                    uriString = cursor.getString(uriIndex)
                    path = uriString?.let { Uri.parse(it).path } ?: ""
                }
                // Any other status keeps the receiver registered and leaves the listener uncalled.
                when (status) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        listener?.onSuccess(path)
                        cursor.close()
                        context.unregisterReceiver(this)
                    }
                    DownloadManager.STATUS_FAILED -> {
                        listener?.onFailed(Exception("下载失败"))
                        cursor.close()
                        context.unregisterReceiver(this)
                    }
                }
            } else {
                context.unregisterReceiver(this)
            }
            cursor.close()
        }
    }


}
