package com.privetor.yidian

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.ByteBuffer

/**
 * "Start the program" (tools/start.sh runs it): starts the backend stand-in, then the app from its manifest
 * under Robolectric, and after each step prints the activity showing, any dialog and the visible texts, and
 * writes a screenshot to target/screenshots/ (drawn in Robolectric's NATIVE graphics mode, where it exists).
 * Not part of a plain `mvn test` (the class name does not end in Test).
 *   -Dapp.activity=<class>        start that activity instead of the launcher one
 *   -Dapp.steps=click:id,type:id=text,wait:ms,back   steps, by view id name, in order
 *   -Dapp.settleMs=<ms>           time given to background work after each step (default 800)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunApp {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val settleMs = (System.getProperty("app.settleMs") ?: "800").toLong()
    private var shots = 0

    @Test
    fun start() {
        println("Backend stand-in: " + backend.Backend.startForTests().baseUrl())
        // The native graphics runtime looks its java.nio classes up once, on the first thread that needs them;
        // a picture decoder's background thread can fail to and abort the JVM, so the main thread goes first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("app.activity")?.let { intent.setClassName(app, it) }
        var activity = launch(intent)
        show(activity, "start")
        System.getProperty("app.steps").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "click" -> find(activity, arg).performClick()
                "type" -> (find(activity, arg.substringBefore('=')) as EditText).setText(arg.substringAfter('='))
                "wait" -> Thread.sleep(arg.toLong())
                "back" -> activity.onBackPressed()
                else -> error("unknown step '$step'")
            }
            settle()
            shadowOf(app).nextStartedActivity?.let { activity = launch(it) }
            show(activity, step)
        }
    }

    private fun find(activity: Activity, name: String): View {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        check(id != 0) { "no view id named '$name'" }
        return dialogViews(activity).firstNotNullOfOrNull { it.findViewById<View>(id) }
            ?: activity.findViewById(id) ?: error("no view with id '$name' on screen")
    }

    /** The windows of showing dialogs, newest first: DialogFragments and plain dialogs. */
    private fun dialogViews(activity: Activity): List<View> {
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.let { dialogs(it) }.orEmpty()
        val plain = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        return (fragments.mapNotNull { it.dialog?.takeIf { d -> d.isShowing }?.window?.decorView } + listOfNotNull(plain)).distinct()
    }

    private fun dialogs(fm: FragmentManager): List<DialogFragment> =
        fm.fragments.flatMap { f -> dialogs(f.childFragmentManager) + listOfNotNull(f as? DialogFragment) }.reversed()

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    }

    private fun settle() {
        val end = System.currentTimeMillis() + settleMs
        idleUntil(settleMs + 5000) { System.currentTimeMillis() > end }
    }

    private fun show(activity: Activity, step: String) {
        val dialog = dialogViews(activity).firstOrNull()
        println("== after '$step': ${activity.javaClass.simpleName}" + if (dialog != null) " with a dialog" else "")
        dialog?.let { println("   dialog: " + texts(it).joinToString(" | ")) }
        println("   screen: " + texts(activity.window.decorView).joinToString(" | "))
        shot(dialog ?: activity.window.decorView, "%02d-%s".format(++shots, activity.javaClass.simpleName))
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() }
            ?: (v as? EditText)?.hint?.let { "[$it]" })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shot(view: View, name: String) {
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE" || view.width == 0 || view.height == 0) return
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        val out = File("target/screenshots/$name.png").absoluteFile
        out.parentFile.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: $out")
    }
}
