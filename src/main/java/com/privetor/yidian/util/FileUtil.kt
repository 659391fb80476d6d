package com.privetor.yidian.util

import android.graphics.Bitmap
import android.os.Environment
import com.privetor.yidian.PriveTorApplication
import java.io.File
import java.io.FileOutputStream

/**
 * 功  能: 文件保存、大小与删除
 */
object FileUtil {

    /** Size units of getFileOrFilesSize. */
    private const val SIZETYPE_B = 1
    private const val SIZETYPE_KB = 2
    private const val SIZETYPE_MB = 3
    private const val SIZETYPE_GB = 4

    /**
     * Writes the bitmap as a JPEG into the app's pictures folder and returns the file's path.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap): String {
        val context = PriveTorApplication.mContext
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "pictures")
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, "${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
        }
        return file.absolutePath
    }

    /**
     * Size of the file, or of everything under the folder, in the unit sizeType (1 B, 2 KB, 3 MB,
     * 4 GB); 0 when the path is empty or missing.
     */
    @JvmStatic
    fun getFileOrFilesSize(path: String?, sizeType: Int): Double {
        if (path.isNullOrEmpty()) return 0.0
        val bytes = sizeOf(File(path)).toDouble()
        return when (sizeType) {
            SIZETYPE_KB -> bytes / 1024
            SIZETYPE_MB -> bytes / (1024 * 1024)
            SIZETYPE_GB -> bytes / (1024 * 1024 * 1024)
            else -> bytes
        }
    }

    private fun sizeOf(file: File): Long {
        if (!file.exists()) return 0
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { sizeOf(it) } ?: 0
    }

    /** Deletes the file; a missing file is no error. */
    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return file.isFile && file.delete()
    }
}
