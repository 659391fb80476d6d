package com.privetor.yidian.ext

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager

private const val TAG = "yidian"

/** Logs this text as an error line (`it.message?.loge()`). */
fun String.loge(tag: String = TAG) {
    Log.e(tag, this)
}

/** Logs the message as an error line under the caller's class name (`loge("...")`). */
fun Any.loge(msg: Any?) {
    Log.e(this.javaClass.simpleName.ifEmpty { TAG }, msg.toString())
}

/** Hides the soft keyboard of this activity's focused view. */
fun Activity.hideKeyboard() {
    val view = currentFocus ?: window?.decorView ?: return
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Hides the soft keyboard of the given activity. */
fun Any.hideKeyboard(activity: Activity) {
    activity.hideKeyboard()
}
