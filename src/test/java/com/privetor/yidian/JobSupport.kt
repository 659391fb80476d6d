package com.privetor.yidian

import android.app.Activity
import android.content.Intent
import com.hyphenate.easeui.utils.EaseDoubleUtils
import com.luck.picture.lib.tools.DoubleUtils
import com.privetor.yidian.backend.Client
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.util.photo.LivePhotosHelper
import org.robolectric.Robolectric

/**
 * What the job tests share. A member is made through the app's own service against the backend stand-in
 * (backend.Client) and signed in on this device as the app keeps a signed-in user; screens are started
 * under Robolectric and run until their background work has settled. Signing in here also starts afresh
 * what a process keeps across tests: the double-tap guards' last tap (forgetTheLastTap) and the photo helper.
 */
fun Client.signInHere(): Client {
    forgetTheLastTap()
    // the photo helper is one a process and keeps the screen that first made it: an earlier test's
    LivePhotosHelper.instance = null
    UserManager.instance.saveUser(user!!)
    return this
}

inline fun <reified A : Activity> start(intent: Intent? = null): A =
    Robolectric.buildActivity(A::class.java, intent).setup().get().also { settle() }

/** Runs the main looper for [ms] so that network answers posted back to it arrive. */
fun settle(ms: Long = 800) {
    val end = System.currentTimeMillis() + ms
    idleUntil(ms + 5000) { System.currentTimeMillis() > end }
}

/**
 * The double-tap guards (the app's EaseDoubleUtils, which ToolsUtil shares, and the picture picker's DoubleUtils)
 * keep their last tap in a static, on the looper's clock that each test starts afresh: a test sets it long ago so
 * that its first taps are not dropped.
 */
fun forgetTheLastTap() = listOf(EaseDoubleUtils::class.java, DoubleUtils::class.java).forEach {
    it.getDeclaredField("lastClickTime").run { isAccessible = true; setLong(null, -1_000_000L) }
}
