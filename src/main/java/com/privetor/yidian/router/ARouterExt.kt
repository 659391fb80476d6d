/*
 * Wraps ARouter navigation in top-level helpers that each build a postcard for a route path,
 * attach extras and navigate. The pair-based startActivity gathers its single pair and its
 * collection into one list, and addIntentData turns each value's runtime type into the matching
 * typed extra. The url, Serializable, Parcelable and Bundle overloads store their argument under a
 * fixed key constant, so the target screen must read that same key. startInterceptActivity
 * navigates with a callback that logs when an interceptor stops the route.
 */
package com.privetor.yidian.router

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

fun startActivity(path: String, value: Pair<String, Any>? = null, values: Collection<Pair<String, Any>?>? = null) {
    val postcard = ARouter.getInstance().build(path)
    // With no extras at all it navigates directly. Otherwise a null value is still added to the
    // list and later skipped, so passing only values works.
    if (null == value && null == values) {
        postcard.navigation()
    } else {
        val pairs = arrayListOf<Pair<String, Any>?>()
        pairs.add(value)
        values?.let { pairs.addAll(it) }
        addIntentData(pairs, postcard)
        postcard.navigation()
    }
}

const val URL_KEY = "url"
fun startActivity(path: String? = null, url: String? = null) {
    ARouter.getInstance().build(path).withString(URL_KEY, url).navigation()
}

const val SERIALIZABLE_KEY = "Serializable"
fun startActivity(path: String? = null, bean: Serializable? = null) {
    ARouter.getInstance().build(path).withSerializable(SERIALIZABLE_KEY, bean).navigation()
}

const val PARCELABLE = "Parcelable"
fun startActivity(path: String? = null, bean: Parcelable? = null) {
    ARouter.getInstance().build(path).withParcelable(PARCELABLE, bean).navigation()
}

const val BUNDLE = "Bundle"
fun startActivity(path: String? = null, bundle: Bundle? = null) {
    ARouter.getInstance().build(path).withBundle(BUNDLE, bundle).navigation()
}

/**
 * Uses the same Bundle key as above, but navigates from the given Activity with a request code so
 * the result comes back to it.
 */
fun startActivity(mContext: Activity, path: String? = null, bundle: Bundle? = null, requestCode: Int) {
    ARouter.getInstance().build(path).withBundle(BUNDLE, bundle).navigation(mContext, requestCode)
}


fun startInterceptActivity(mContext: Context, path: String) {
    ARouter.getInstance().build(path).navigation(mContext, object : NavCallback() {
        override fun onArrival(postcard: Postcard) {

        }

        // Runs when an interceptor blocks this route, and it only logs.
        override fun onInterrupt(postcard: Postcard) {
            Log.d("ARouter", "被拦截了")
        }
    })
}

/**
 * The order of the when branches matters. A String matches withString before CharSequence, and an
 * object that is both Parcelable and Serializable goes as Parcelable. An IntArray becomes an
 * Integer ArrayList, so intArrayOf(1, 2) arrives as [1, 2]. Null pairs and values of any unlisted
 * type add no extra.
 */
private fun addIntentData(list: ArrayList<Pair<String, Any>?>, postcard: Postcard) {
    list.forEach {
        if (it == null) return@forEach
        val key = it.first
        val value = it.second
        when (value) {
            is Int -> postcard.withInt(key, value)
            is Byte -> postcard.withByte(key, value)
            is Char -> postcard.withChar(key, value)
            is Short -> postcard.withShort(key, value)
            is Boolean -> postcard.withBoolean(key, value)
            is Long -> postcard.withLong(key, value)
            is Float -> postcard.withFloat(key, value)
            is Double -> postcard.withDouble(key, value)
            is String -> postcard.withString(key, value)
            is CharSequence -> postcard.withCharSequence(key, value)
            is Parcelable -> postcard.withParcelable(key, value)
            is ByteArray -> postcard.withByteArray(key, value)
            is ShortArray -> postcard.withShortArray(key, value)
            is CharArray -> postcard.withCharArray(key, value)
            is FloatArray -> postcard.withFloatArray(key, value)
            is IntArray -> postcard.withIntegerArrayList(key, ArrayList(value.toList()))
            is Serializable -> postcard.withSerializable(key, value)
        }
    }
}
