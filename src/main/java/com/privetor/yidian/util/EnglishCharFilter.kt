/*
 * Each edit is checked by weight: the filter works out what the field keeps outside the replaced
 * range and lets through only the part of the new text that fits in the rest.
 */
package com.privetor.yidian.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Limits input to maxLength where an ASCII character counts 1 and any other (e.g. Chinese) counts 2.
 */
class EnglishCharFilter(private val maxLength: Int) : InputFilter {

    private fun weight(c: Char): Int = if (c.code < 128) 1 else 2

    private fun weight(s: CharSequence, start: Int, end: Int): Int {
        var n = 0
        for (i in start until end) n += weight(s[i])
        return n
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Weight of the field minus the range being replaced, e.g. "ab中" (4) replacing "b" keeps
        // 3.
        val kept = weight(dest, 0, dest.length) - weight(dest, dstart, dend)
        var room = maxLength - kept
        if (room <= 0) return ""
        if (weight(source, start, end) <= room) return null
        var i = start
        // Stops at the first character that doesn't fit, even if a later lighter one would.
        while (i < end && weight(source[i]) <= room) {
            room -= weight(source[i])
            i++
        }
        return source.subSequence(start, i)
    }
}
