package com.privetor.yidian.util

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * 功  能: MD5 摘要（上传文件命名、IM 登录密码）
 */
object EncryptUtils {

    private fun hex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(String.format("%02X", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    /**
     * MD5 of the UTF-8 text as 32 upper-case hex digits.
     */
    @JvmStatic
    fun MD5(text: String): String {
        return hex(MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)))
    }

    /**
     * MD5 of the file's content as 32 lower-case hex digits, or null when the path is empty or the
     * file can't be read.
     */
    @JvmStatic
    fun getMD5(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val file = File(path)
        if (!file.isFile) return null
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    digest.update(buffer, 0, read)
                }
            }
            hex(digest.digest()).lowercase()
        } catch (e: Exception) {
            null
        }
    }
}
