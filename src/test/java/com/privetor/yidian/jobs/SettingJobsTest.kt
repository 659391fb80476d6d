package com.privetor.yidian.jobs

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.hyphenate.chat.EMClient
import com.privetor.yidian.R
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.imLogin
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.next
import com.privetor.yidian.settle
import com.privetor.yidian.signedIn
import com.privetor.yidian.start
import com.privetor.yidian.toast
import com.privetor.yidian.ui.SplashActivity
import com.privetor.yidian.ui.mine.FeedbackActivity
import com.privetor.yidian.ui.mine.PrivacyActivity
import com.privetor.yidian.ui.mine.SettingActivity
import com.privetor.yidian.ui.setting.AboutActivity
import com.privetor.yidian.ui.setting.BlackListActivity
import com.privetor.yidian.views
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settings (K1–K6), each run from the settings screen as a user runs it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingJobsTest {

    /** A tap: pressed, clicked, released (the switches act only on pressed changes). */
    private fun tap(v: View) {
        v.isPressed = true
        v.performClick()
        v.isPressed = false
        // settle lets the request the switch sends, and its answer, finish before the caller
        // checks the server.
        settle()
    }

    @Test
    fun K1_messageNotificationsOffAndOn() {
        val me = signedIn("13900001101", "设置一")
        val screen = start<SettingActivity>()
        val switch = screen.findViewById<Switch>(R.id.msg_switch)
        // A new member starts with message notifications on, so the switch starts checked.
        assertTrue(switch.isChecked)
        assertEquals("消息通知", switch.text.toString())
        tap(switch)
        // One tap turns the setting off on the server, shown as 0, and also in the locally cached
        // user.
        assertEquals(0, me.call { getUserInfo(me.userId) }.ok()!!.messageNotify)
        assertEquals(0, UserManager.instance.user!!.messageNotify)
        tap(switch)
        // A second tap turns the setting back on, shown as 1.
        assertEquals(1, me.call { getUserInfo(me.userId) }.ok()!!.messageNotify)
    }

    @Test
    fun K2_hideAndShowMyAge() {
        val me = signedIn("13900001102", "设置二")
        val settings = start<SettingActivity>()
        // The privacy row opens PrivacyActivity, which next<> picks up.
        settings.findViewById<View>(R.id.privacy_layout).performClick()
        val screen = next<PrivacyActivity>(settings)
        val switch = screen.findViewById<CompoundButton>(R.id.age_switch)
        // The switch starts checked while agePrivacy is 0, so checked means the age is shown; a
        // tap sets agePrivacy to 1 on the server and in the cache.
        assertTrue(switch.isChecked)
        tap(switch)
        assertEquals(1, me.call { getUserInfo(me.userId) }.ok()!!.agePrivacy)
        assertEquals(1, UserManager.instance.user!!.agePrivacy)
        tap(switch)
        assertEquals(0, me.call { getUserInfo(me.userId) }.ok()!!.agePrivacy)
    }

    @Test
    fun K3_myBlacklistAndUnblocking() {
        val me = signedIn("13900001103", "设置三")
        val others = listOf(Client().member("13900001113", "黑一"), Client().member("13900001123", "黑二"))
        // The IM login must come first, because the contact manager adds entries to the blacklist
        // of the logged-in IM user.
        imLogin(me)
        others.forEach { EMClient.getInstance().contactManager().addUserToBlackList(it.userId.toString(), false) }
        val settings = start<SettingActivity>()
        settings.findViewById<View>(R.id.re_black_layout).performClick()
        val screen = next<BlackListActivity>(settings)
        val list = screen.findViewById<View>(R.id.blackRecyclerView)
        // Both blocked members appear as rows, matched by name in any order.
        assertEquals(setOf("黑一", "黑二"), views(list, R.id.circle_name_tv).map { (it as TextView).text.toString() }.toSet())
        // Removing the first row unblocks one member; the screen is not reopened.
        views(list, R.id.remove_btn).first().performClick()
        settle()
        val left = me.call { getBlackFriendList() }.ok()
        assertEquals(1, left.size)
        // The server keeps one blocked member, and the list on screen shows exactly that name.
        assertEquals(left.map { it.name }, views(list, R.id.circle_name_tv).map { (it as TextView).text.toString() })
    }

    @Test
    fun K4_clearTheCache() {
        signedIn("13900001104", "设置四")
        // Puts a 3 MiB file in the app cache so that the displayed cache size is sure to change
        // once the cache is cleared.
        File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "k4.bin").writeBytes(ByteArray(3 * 1024 * 1024))
        val screen = start<SettingActivity>()
        val size = screen.findViewById<TextView>(R.id.clean_tv)
        val before = size.text.toString()
        screen.findViewById<View>(R.id.re_clean_layout).performClick()
        settle()
        // The confirmation is a DialogFragment found by its tag, and its confirm button is clicked
        // through the fragment's view.
        val dialog = screen.supportFragmentManager.findFragmentByTag("clearCache") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.dialog_sure_tv).performClick()
        // Advances the clock 1100 ms so that delayed clearing or label updates can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertFalse(File(screen.cacheDir, "k4.bin").exists())
        // The message shows the size before and after, in case the text did not change.
        assertTrue("$before -> ${size.text}", before != size.text.toString())
    }

    @Test
    fun K5_aboutAgreementsAndFeedback() {
        signedIn("13900001105", "设置五")
        val settings = start<SettingActivity>()
        settings.findViewById<View>(R.id.re_about_layout).performClick()
        val about = next<AboutActivity>(settings)
        // The version text must be "v" followed by two or more dot-separated numbers, such as
        // v1.2.3.
        assertTrue(about.findViewById<TextView>(R.id.code_tv).text.matches(Regex("v\\d+(\\.\\d+)+")))
        about.findViewById<View>(R.id.re_user_layout).performClick()
        // The user-agreement row starts an activity whose intent has isUser set to true.
        assertEquals(true, shadowOf(about).nextStartedActivity.getBooleanExtra("isUser", false))
        about.findViewById<View>(R.id.re_feed_back_layout).performClick()
        val screen = next<FeedbackActivity>(about)
        screen.findViewById<EditText>(R.id.feed_back_edit).setText("夜间模式看不清")
        screen.findViewById<EditText>(R.id.phone_edit).setText("12000000000")
        // A contact number of this form is refused with a toast, and the screen stays open.
        screen.findViewById<View>(R.id.submit_btn).performClick()
        settle()
        assertEquals("请输入正确联系方式", toast())
        assertFalse(screen.isFinishing)
        screen.findViewById<EditText>(R.id.phone_edit).setText("13900001105")
        // With the member's own number the feedback is sent and the screen finishes.
        screen.findViewById<View>(R.id.submit_btn).performClick()
        settle()
        assertTrue(screen.isFinishing)
        // The backend's stored feedback must contain an entry whose opinion and mobile fields
        // match what was typed.
        assertTrue(Client().backend.feedbacks().any { it["opinion"].asString == "夜间模式看不清" && it["mobile"].asString == "13900001105" })
    }

    @Test
    fun K6_logOut() {
        val me = signedIn("13900001106", "设置六")
        imLogin(me)
        val screen = start<SettingActivity>()
        // Logging out clears the cached user, logs out of IM, starts SplashActivity and finishes
        // the settings screen.
        screen.findViewById<View>(R.id.tvLoginOut).performClick()
        settle()
        assertNull(UserManager.instance.user)
        assertFalse(EMClient.getInstance().isLoggedInBefore)
        assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
        // The old session must no longer work. A thrown error counts as -1, so the check passes
        // either when the call fails or when it returns a non-zero code.
        assertTrue(runCatching { me.call { getUserInfo(me.userId) }.code }.getOrDefault(-1) != 0)
    }
}
