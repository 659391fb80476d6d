package com.privetor.yidian

import android.app.Activity
import android.content.Intent
import com.hyphenate.easeui.utils.EaseDoubleUtils
import com.privetor.yidian.backend.Client
import com.privetor.yidian.manager.UserManager
import org.robolectric.Robolectric

/**
 * What the job tests share. A member is made through the app's own service against the backend stand-in
 * (backend.Client) and signed in on this device as the app keeps a signed-in user; screens are started
 * under Robolectric and run until their background work has settled.
 */
fun Client.signInHere(): Client {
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
 * The app's double-tap guard (EaseDoubleUtils, which ToolsUtil shares) keeps its last tap in a static, on the
 * looper's clock that each test starts afresh: a test forgets it so that its first taps are not dropped.
 */
fun forgetTheLastTap() = EaseDoubleUtils::class.java.getDeclaredField("lastClickTime").run { isAccessible = true; setLong(null, 0L) }
