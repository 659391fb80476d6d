/*
 * Groups file and display helpers in a companion object: finding a named media folder, measuring
 * and formatting folder sizes, converting dp and sp to pixels, and wiping app storage areas. The
 * clean functions all end in deleteFilesByDirectory, which removes files recursively but keeps the
 * folder tree. getApplicationDataSize walks the same areas that cleanApplicationFileData clears,
 * so its result, formatted with byteToM, can be shown before and after a clear.
 */
package com.privetor.yidian.util

import android.content.Context
import android.os.Environment
import android.util.TypedValue
import com.privetor.yidian.PriveTorApplication
import java.io.File

class CacheUtils {

    companion object{

        /**
         * 获取文件存储路径
         * @param child 子目录名
         * @return 目录
         */
        fun getMediaCacheFile(child: String): File {
            // When external storage is mounted, the app-specific external folder for child is
            // used, and the !! throws if the platform returns null there. Otherwise the path is
            // filesDir, then the separator, then child. Either way the folder is created if it is
            // missing.
            val path = when {
                Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() ->{
                    PriveTorApplication.mContext.getExternalFilesDir(child)!!.absolutePath
                }
                else -> PriveTorApplication.mContext.filesDir.absolutePath + File.separator + child
            }
            val folder = File(path)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            return folder
        }


        /**
         * 取得指定路径的FileSize大小
         */
        fun getFolderSize(folder: File?): Long {
            var size: Long = 0
            if (folder != null && folder.exists()) {
                try {
                    val files = folder.listFiles()
                    for (i in files.indices) {
                        // Each directory adds its own recursive total. If a listing fails, the
                        // exception is caught and the sum collected so far is returned. A null or
                        // missing folder gives 0.
                        size += if (files[i].isDirectory) {
                            getFolderSize(files[i])
                        } else {
                            files[i].length()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return size
        }

        fun byteToM(num: Long): String {
            // Divides by 1024 twice and keeps one decimal, so 1572864 bytes gives 1.5M. The
            // default locale sets the decimal mark.
            return String.format("%.1fM", (num / 1024.0 / 1024.0))
        }

        /**
         * 是否有SD卡
         *
         * @return true：有SD卡
         */
        val isSDCard: Boolean
            get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

        /**
         * dp转px
         *
         * @param c       Context
         * @param dipValue dp值
         * @return px值
         */
        fun dpToPx(c: Context, dipValue: Float): Int {
            val metrics = c.resources.displayMetrics
            // applyDimension scales by the display density and toInt truncates, so 10dp at density
            // 2.75 is 27.5 and returns 27.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                metrics).toInt()
        }

        /**
         * sp转px
         *
         * @param context Context
         * @param spValue sp值
         * @return px值
         */
        fun spToPx(context: Context, spValue: Float): Int {
            // The sp unit also follows the user's font scale, so the same value can give more
            // pixels than dpToPx.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.resources.displayMetrics).toInt()
        }

        //******************************** 清理缓存 *****************************************

        /**
         * 清理内部缓存
         */
        fun cleanInternalCache(context: Context) {
            deleteFilesByDirectory(context.cacheDir)
        }

        /**
         * 清理数据库
         */
        fun cleanDatabases(context: Context) {
            deleteFilesByDirectory(File("/data/data/" + context.packageName + "/databases"))
        }

        /**
         * 清理SharedPreference文件
         */
        fun cleanSharedPreference(context: Context) {
            deleteFilesByDirectory(File("/data/data/"
                    + context.packageName + "/shared_prefs"))
        }

        /**
         * 按名字删除数据库
         */
        fun cleanDatabaseByName(context: Context, dbName: String?) {
            context.deleteDatabase(dbName)
        }

        /**
         * 清理内部文件目录
         */
        fun cleanFiles(context: Context) {
            deleteFilesByDirectory(context.filesDir)
        }

        /**
         * 清理外部存储-特定目录的缓存
         */
        fun cleanExternalFiles(context: Context) {// 外部文件目录位于/sdcard/Android/data/应用包名/files
            try {
                // Runs when storage is mounted or is not removable. getExternalFilesDir(null)
                // gives the root of the app-specific external files area, and any exception is
                // swallowed here.
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                    || !Environment.isExternalStorageRemovable()) {
                    val file = context.getExternalFilesDir(null)
                    deleteFilesByDirectory(file)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * 清理外部存储缓存，保存在“/sdcard/Android/data/应用包名/cache/”
         */
        fun cleanExternalCache(context: Context) {
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                try {
                    deleteFilesByDirectory(context.externalCacheDir)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        /**
         * 清理自定义路径下的文件
         */
        fun cleanCustomCache(filePath: String?) {
            deleteFilesByDirectory(File(filePath))
        }

        /**
         * 清理应用程序数据，包括内部缓存、数据库、SharedPreference、内部文件、外部文件及自定义文件
         *
         * @return 是否清理成功
         */
        fun cleanApplicationData(context: Context, vararg filepath: String): Boolean {
            // Clears the internal cache, databases, shared preferences, internal files, external
            // files and the given paths, in that order, but not the external cache. False means
            // some step threw, and the steps before it have already deleted their files.
            return try {
                // 清理应用内部存储缓存

                cleanInternalCache(context)
                // 清理应用数据库
                cleanDatabases(context)
                // 清理应用sp setting文件
                cleanSharedPreference(context)
                // 清理应用文件
                cleanFiles(context)
                // 清理应用外部存储公共文件
                cleanExternalFiles(context)
                // 清理自定义路径文件缓存
                for (filePath in filepath) {
                    cleanCustomCache(filePath)
                }
                true
            } catch (e: Exception) {
                false
            }

        }

        /**
         * Unlike cleanApplicationData, it keeps databases and shared preferences, adds the
         * external cache, and lets any exception reach the caller.
         */
        fun cleanApplicationFileData(context: Context, vararg filepath: String) {
            // 清理应用内部存储缓存
            cleanInternalCache(context)
            //清理应用外部缓存
            cleanExternalCache(context)
            // 清理应用文件
            cleanFiles(context)
            // 清理应用外部存储公共文件
            cleanExternalFiles(context)

            // 清理自定义路径文件缓存
            for (filePath in filepath) {
                cleanCustomCache(filePath)
            }
        }

        /**
         * 获取应用程序数据大小，包括内部缓存、内部文件、外部缓存、外部文件以及自定义文件
         */
        fun getApplicationDataSize(context: Context, vararg filepath: String): Long {
            // Covers the internal cache, internal files, external cache, external files and each
            // given path. Missing or null folders add 0 through getFolderSize.
            var applicationDataSize = (getFolderSize(context.cacheDir)
                    + getFolderSize(context.filesDir))
            try {
                applicationDataSize += getFolderSize(context.externalCacheDir)
                // 外部文件目录位于/sdcard/Android/data/应用包名/files
                applicationDataSize += getFolderSize(context.getExternalFilesDir(null))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            for (filePath in filepath) {
                applicationDataSize += getFolderSize(File(filePath))
            }
            return applicationDataSize
        }

        /**
         * 删除目录下的文件
         */
        private fun deleteFilesByDirectory(directory: File?) {
            if (directory != null && directory.exists() && directory.isDirectory) {
                // Only regular files are deleted. Subfolders are emptied but left in place, and
                // failed deletes are ignored.
                for (file in directory.listFiles()) {
                    if (file.isDirectory) {
                        deleteFilesByDirectory(file)
                    } else {
                        file.delete()
                    }
                }
            }
        }

    }

    /**
     * Recurses into each subfolder first, then deletes any child whose lastModified() is below
     * numDays, which is compared as a millisecond timestamp cutoff. The count includes folders,
     * which delete only once they are empty. An exception stops the walk of that folder and
     * returns the count so far.
     */
    private fun clearCacheFolder(
        dir: File?,
        numDays: Long
    ): Int {
        var deletedFiles = 0
        if (dir != null && dir.isDirectory) {
            try {
                for (child in dir.listFiles()) {
                    if (child.isDirectory) {
                        deletedFiles += clearCacheFolder(
                            child,
                            numDays
                        )
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return deletedFiles
    }

}
