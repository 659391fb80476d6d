package com.privetor.yidian.util

import android.content.Context

/**
 * Converts dp to px on the context's screen (Java: DensityUtilKt.dpToPx(receiver, context, dp)).
 */
fun Any.dpToPx(context: Context, value: Int): Int =
    (value * context.resources.displayMetrics.density + 0.5f).toInt()
