/*
 * Runs the splash screen twice in one test against the backend started for tests. The first launch
 * shows FgRuleDialog, and tapping its confirm view must finish the splash and start
 * LoginAppActivity. The second launch shows no dialog and starts nothing at once. Only after the
 * main looper advances 3 seconds does it start LoginAppActivity and finish. Both launches share
 * one Application, so the consent given in the first step decides the second.
 */
package com.privetor.yidian.ui

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.privetor.yidian.R
import com.privetor.yidian.idleUntil
import com.privetor.yidian.ui.login.LoginAppActivity
import com.privetor.yidian.ui.login.fragment.dialog.FgRuleDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A1: the first launch asks for consent to the rules; once given, the login screen opens and later launches skip it. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Test
    fun A1() {
        backend.Backend.startForTests()
        val app = ApplicationProvider.getApplicationContext<Application>()

        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the dialog is missing or was added more than once.
        val rule = first.supportFragmentManager.fragments.filterIsInstance<FgRuleDialog>().single()
        assertTrue(rule.requireDialog().isShowing)
        rule.requireDialog().findViewById<View>(R.id.dialog_sure_tv)!!.performClick()
        idleUntil { first.isFinishing }
        assertEquals(LoginAppActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(second.supportFragmentManager.fragments.none { it is FgRuleDialog })
        // nextStartedActivity removes the start it returns. Null here therefore means nothing was
        // started after the login start read above.
        assertNull(shadowOf(app).nextStartedActivity)
        // The splash shows for 3 s, then routes the signed-out user to the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals(LoginAppActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(second.isFinishing)
    }
}
