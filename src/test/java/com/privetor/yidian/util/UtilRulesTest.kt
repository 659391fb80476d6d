/*
 * Checks util helpers against fixed inputs. EncryptUtils.MD5 gives upper-case hex for text. getMD5
 * gives lower-case hex for a file path and null for a missing file. StringUtil.isMobile accepts an
 * 11-digit number like 13800000000 and rejects one starting 120, a shorter one and null.
 * replaceSpace drops spaces and newlines. DateUtil turns timestamps into relative labels and
 * seconds into mm:ss.
 */
package com.privetor.yidian.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/** Rules of util that screens show or send: digests, phone numbers, time labels, durations. */
class UtilRulesTest {

    @Test
    fun md5OfTextAndOfFile() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", EncryptUtils.MD5("abc"))
        // The IM password is the lower-cased MD5 of the user's id tail and IM secret.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptUtils.MD5("123456").lowercase())

        val file = File.createTempFile("md5", ".txt").apply { writeText("abc"); deleteOnExit() }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.getMD5(file.path))
        // Adding the current nanoTime to the name keeps the path from matching an existing file.
        assertNull(EncryptUtils.getMD5(File(file.parentFile, "missing-${System.nanoTime()}").path))
    }

    @Test
    fun mobileNumbersAndCommentText() {
        assertTrue(StringUtil.isMobile("13800000000"))
        assertFalse(StringUtil.isMobile("12000000000"))
        assertFalse(StringUtil.isMobile("1380000000"))
        assertFalse(StringUtil.isMobile(null))
        assertEquals("你好world", StringUtil.replaceSpace("你 好\nworld "))
    }

    @Test
    fun timeLabelsAndDurations() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        // Each timestamp is now minus an offset, written in the format DateUtil parses. The added
        // margin of 30 s or 1 min keeps the label from changing at a boundary while the test runs.
        fun ago(ms: Long) = format.format(System.currentTimeMillis() - ms)
        assertEquals("刚刚", DateUtil.parseSpaceDetailedTime(ago(10_000)))
        assertEquals("5分钟前", DateUtil.parseSpaceDetailedTime(ago(5 * 60_000L + 30_000)))
        assertEquals("3小时前", DateUtil.parseSpaceDetailedTime(ago(3 * 3_600_000L + 60_000)))
        assertEquals("2天前", DateUtil.parseSpaceDetailedTime(ago(2 * 86_400_000L + 60_000)))
        // Text that does not parse falls back to the 很久以前 label rather than throwing.
        assertEquals("很久以前", DateUtil.parseSpaceDetailedTime("not a date"))

        assertEquals("00:09", DateUtil.durationParse(9))
        // 3725 s is 62 min 5 s. Minutes are not rolled into hours, so the label is 62:05.
        assertEquals("62:05", DateUtil.durationParse(3725))
    }
}
