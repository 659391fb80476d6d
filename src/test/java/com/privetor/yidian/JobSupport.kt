package com.privetor.yidian

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.utils.EaseDoubleUtils
import com.luck.picture.lib.tools.DoubleUtils
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.photo.LivePhotosHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * What the job tests share. A member is made through the app's own service against the backend stand-in
 * (backend.Client) and signed in on this device as the app keeps a signed-in user; screens are started
 * under Robolectric and run until their background work has settled. Signing in here also starts afresh
 * what a process keeps across tests: the double-tap guards' last tap (forgetTheLastTap) and the photo helper.
 */
fun Client.signInHere(): Client {
    forgetTheLastTap()
    // the photo helper is one a process and keeps its last screen and answer: an earlier test's goes
    LivePhotosHelper.instance = null
    UserManager.instance.saveUser(user!!)
    return this
}

inline fun <reified A : Activity> start(intent: Intent? = null): A =
    Robolectric.buildActivity(A::class.java, intent).setup().get().also { settle() }

/** A member with a finished profile (Client.member), not signed in on this device. */
fun member(mobile: String, name: String) = Client().member(mobile, name)

/** A member with a finished profile, signed in on this device. */
fun signedIn(mobile: String, name: String) = member(mobile, name).signInHere()

/** The screens open() started and not yet closed. */
val openScreens = mutableListOf<ActivityController<out Activity>>()

/**
 * Starts a screen as start() does and keeps it until closeOpened(), which a test class that opens screens calls
 * after each test: no screen of an earlier test then still observes the app's shared LiveData.
 */
inline fun <reified A : Activity> open(intent: Intent? = null): A =
    Robolectric.buildActivity(A::class.java, intent).also { openScreens += it }.setup().get().also { settle() }

/** Closes the screens open() started, newest first. */
fun closeOpened() {
    openScreens.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
    openScreens.clear()
}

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

/** Signs the chat client in as [me], as the app does after login (password md5(last 6 of userId + imSecret)). */
fun imLogin(me: Client) {
    val id = me.userId.toString()
    var done = false
    EMClient.getInstance().login(id, EncryptUtils.MD5(id.takeLast(6) + me.user!!.imSecret).lowercase(), object : EMCallBack {
        override fun onSuccess() { done = true }
        override fun onError(code: Int, error: String?) {}
        override fun onProgress(progress: Int, status: String?) {}
    })
    idleUntil { done }
}

/** Friends are mutual follows. */
fun befriend(a: Client, b: Client) {
    a.call { postFollowUser(b.userId, 1) }.ok()
    b.call { postFollowUser(a.userId, 1) }.ok()
}

/** The screen [from] started, checked to be an [A], started as [from] was: kept by open() or not. */
inline fun <reified A : Activity> next(from: Activity): A {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(A::class.java.name, intent?.component?.className)
    return if (openScreens.any { it.get() === from }) open(intent) else start(intent)
}

/** A click after the lazy-click gate (a second click within 500 ms is dropped), the looper's clock run on after it, then the answers. */
fun click(v: View) {
    Thread.sleep(600)
    v.performClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    settle()
}

/** A tap after the double-tap guards: [gapMs] of wall clock and of the looper's clock, then the answers. */
fun tap(v: View, gapMs: Long = 520) {
    Thread.sleep(gapMs)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(gapMs))
    v.performClick()
    settle()
}

/** Runs the main looper, frames included, until [done] holds. */
fun waitFor(ms: Long = 5000, done: () -> Boolean): Unit =
    idleUntil(ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

/** [v] and every view under it, [v] first. */
fun allViews(v: View?): List<View> =
    if (v is ViewGroup) listOf<View>(v) + (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else listOfNotNull(v)

/** [screen]'s app bar is white and no text shown in it, its tabs' included, is drawn white on it. */
fun assertReadableHeader(screen: Activity) {
    val bar = screen.findViewById<View>(R.id.appbar)
    assertEquals(0xFFFFFFFF.toInt(), (bar.background as com.google.android.material.shape.MaterialShapeDrawable).fillColor!!.defaultColor)
    for (t in allViews(bar).filterIsInstance<TextView>().filter { it.isShown }) assertNotEquals(t.text.toString(), 0xFFFFFF, t.currentTextColor and 0xFFFFFF)
}

/** The views under [v] (itself included) with [id]. */
fun views(v: View, id: Int): List<View> =
    (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), id) } else emptyList()) + listOfNotNull(v.takeIf { it.id == id })

/** Every TextView's text under [v], hidden ones included. */
fun texts(v: View?): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** The texts shown under [v] (visible views only), of the TextViews with [id] if it is not 0. */
fun shownTexts(v: View?, id: Int = 0): List<String> = when {
    v == null || v.visibility != View.VISIBLE -> emptyList()
    v is ViewGroup -> (0 until v.childCount).flatMap { shownTexts(v.getChildAt(it), id) }
    v is TextView && (id == 0 || v.id == id) -> listOf(v.text.toString())
    else -> emptyList()
}

/** The text of the TextView [id] on [a]. */
fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

/** The row (the direct child of [list]) that shows [text]. */
fun row(list: ViewGroup, text: String): View = (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }

/** The latest toast's text (the app's toasts are a custom view with one TextView). */
fun toast(): String = ShadowToast.getTextOfLatestToast() ?: texts(ShadowToast.getLatestToast()?.view).joinToString()

/** A field of an object, private ones too (the backend stand-in's state is package-private). */
fun field(o: Any, name: String): Any = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)!!
