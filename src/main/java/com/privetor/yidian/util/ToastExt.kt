/*
 * Extensions that show a toast using a custom black layout, with text given as a string or a
 * resource id and a short or long duration. Every variant ends in Context.toast(String, Int),
 * which builds the toast from the application context whatever the receiver is. The Any overloads
 * forward to the given context.
 */
package com.privetor.yidian.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R

fun Context.toast(content: String, duration: Int = 0) {
    val view = LayoutInflater.from(PriveTorApplication.mContext.applicationContext).inflate(R.layout.ease_layout_toast_black, null)
    val text = view.findViewById<TextView>(R.id.toast_text)
    text.text = content
    val toast = Toast(PriveTorApplication.mContext.applicationContext)
    // The default 0 equals Toast.LENGTH_SHORT.
    toast.duration = duration
    toast.view = view
    toast.show()
}
fun Context.toast(id: Int, duration: Int = 0) = toast(getString(id), duration)

fun Context.longToast(content: String) = toast(content, Toast.LENGTH_LONG)
fun Context.longToast(id: Int) = toast(id, Toast.LENGTH_LONG)

fun Any.toast(context: Context, content: String, duration: Int = 0) = context.toast(content, duration)
fun Any.toast(context: Context, id: Int, duration: Int = 0) = context.toast(id, duration)

fun Any.longToast(context: Context, content: String) = context.longToast(content)
fun Any.longToast(context: Context, id: Int) = context.longToast(id)
