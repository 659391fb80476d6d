/*
 * Robolectric tests drive the app's start, splash, one-tap, SMS-code login and profile screens
 * against a backend run inside the test, then check which activities were started, which toasts
 * appeared and what the server now holds. Tests open activities with start, click their views, and
 * read started intents back through next(), so each next() call has to follow the action that
 * started that activity. loginWithCode is the shared sign-in path, and several tests continue from
 * the pager page it leaves. Tests that set the "jverify.number" system property or
 * Constants.inviteCode reset them in finally blocks so later tests start clean.
 */
package com.privetor.yidian.jobs

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import backend.Backend
import cn.jiguang.verifysdk.api.LoginAuthActivity
import com.google.gson.JsonObject
import com.privetor.yidian.Constants
import com.privetor.yidian.R
import com.privetor.yidian.allViews
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.click
import com.privetor.yidian.field
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.settle
import com.privetor.yidian.signInHere
import com.privetor.yidian.start
import com.privetor.yidian.texts
import com.privetor.yidian.toast
import com.privetor.yidian.ui.ActForbitNumber
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.SplashActivity
import com.privetor.yidian.ui.login.ActUserRule
import com.privetor.yidian.ui.login.LoginActivity
import com.privetor.yidian.ui.login.LoginAppActivity
import com.privetor.yidian.ui.login.fragment.FgUserName
import com.privetor.yidian.ui.login.fragment.dialog.FgRuleDialog
import com.privetor.yidian.util.PrefsUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs A2, A4, A6: the start and login screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    /**
     * Application context, used by the shadow in next() and for writing preferences in A6.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit builds a new instance for each test method, so this runs once per test; it supplies
     * the SMS codes, and Client(backend) acts as other members.
     */
    private val backend: Backend = Backend.startForTests()

    /**
     * Each call takes one intent off the shadow application's list of started activities, and
     * returns null once none remain, which the back-press test relies on.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity

    /** From the login screen: phone login, number, the code the server sent, next. */
    private fun loginWithCode(mobile: String): LoginActivity {
        val first = start<LoginAppActivity>()
        click(first.findViewById(R.id.phone_login_btn))
        // The click on phone_login_btn only queued the intent; this launches the LoginActivity it
        // names.
        val login = start<LoginActivity>(next())
        val phone = login.fgInputPhone.requireView()
        phone.findViewById<EditText>(R.id.input_phone_edit).setText(mobile)
        click(phone.findViewById(R.id.next_btn))
        val code = login.fgVeracityCode.requireView()
        // Submitting the number has to move the pager to page 1, the code page, before the code
        // field is filled.
        assertEquals(1, login.findViewById<ViewPager>(R.id.mViewPager).currentItem)
        assertEquals("发送成功", toast())
        // The code is read from the backend for this number, so the test never depends on a fixed
        // code.
        code.findViewById<EditText>(R.id.verification_edit).setText(backend.lastSmsCode(mobile))
        click(code.findViewById(R.id.next_btn))
        // Callers check the pager page or next() after this to see where the login led.
        return login
    }

    @Test
    fun A2_readAgreementAndPrivacy() {
        val login = start<LoginAppActivity>()
        // Each triple gives the link to click, the title the rule page must show and the page file
        // its WebView must load.
        for ((link, title, page) in listOf(Triple(R.id.tv_agreement_service, "用户协议", "user_rule.html"), Triple(R.id.tv_agreement_privacy, "隐私协议", "privacy_rule.html"))) {
            click(login.findViewById(link))
            val rule = start<ActUserRule>(next())
            assertEquals(title, rule.findViewById<TextView>(R.id.title_tv).text.toString())
            // Only the URL's ending is checked, so the base the page loads from can change without
            // breaking this test.
            assertTrue(shadowOf(rule.findViewById<WebView>(R.id.rule_web)).lastLoadedUrl.endsWith("/$page"))
        }
    }

    @Test
    fun A4_loginWithSmsCode() {
        val mobile = "13700004401"
        val login = loginWithCode(mobile)
        assertEquals(mobile, UserManager.instance.getUser()!!.mobile)
        assertTrue(UserManager.instance.isLogin())
        // a new user goes on to the first profile page (nickname)
        assertEquals(2, login.findViewById<ViewPager>(R.id.mViewPager).currentItem)
    }

    @Test
    fun B1_setNickname() {
        val login = loginWithCode("13700004451")
        // The nickname fragment is looked up in the fragment manager by type rather than through a
        // field of the activity.
        val name = login.supportFragmentManager.fragments.first { it is FgUserName }.requireView()
        name.findViewById<EditText>(R.id.user_name_edit).setText("小林")
        click(name.findViewById(R.id.next_btn))
        assertEquals(3, login.findViewById<ViewPager>(R.id.mViewPager).currentItem) // FgSex
        assertEquals("小林", UserManager.instance.getUser()!!.name)
        val me = UserManager.instance.getUser()!!
        // A client signed in as this user fetches the profile, which shows the nickname was saved
        // on the server and not only locally.
        assertEquals("小林", Client(backend).apply { user = me }.call { getUserInfo(me.userId) }.ok()!!.name)
    }

    /** The first launch: the rules are accepted in their dialog. */
    private fun acceptRules(splash: SplashActivity) {
        // single() fails unless exactly one rules dialog is showing, so this helper only works on
        // a launch where the rules have not been accepted yet.
        val rule = splash.supportFragmentManager.fragments.filterIsInstance<FgRuleDialog>().single()
        rule.requireDialog().findViewById<View>(R.id.dialog_sure_tv)!!.performClick()
        settle()
    }

    /** On the one-tap page the splash opened: "log in with this phone's number". */
    private fun oneTap(): LoginAuthActivity {
        val auth = start<LoginAuthActivity>(next())
        // The button is found by its text among every view under the decor view, and single()
        // fails unless exactly one matches.
        val button = allViews(auth.window.decorView).filterIsInstance<Button>().single { it.text == "使用本机号码登录/注册" }
        button.performClick()
        // The longer settle lets the sign-in response be handled before the caller reads next().
        settle(1500)
        return auth
    }

    @Test
    fun A3_oneTapLoginWithThisPhonesNumber() {
        // This member is created first, so the second launch signs in as an account the server
        // already has.
        val known = Client(backend).member("13710000302", "一键老友")
        try {
            // a number new to the server: signed up, then the profile pages
            System.setProperty("jverify.number", "13710000301")
            acceptRules(start<SplashActivity>())
            val auth = oneTap()
            val pages = next()
            assertEquals(LoginActivity::class.java.name, pages.component!!.className)
            // The extra defaults to true here, so the check fails if the splash never set it to
            // false.
            assertFalse(pages.getBooleanExtra("isLogin", true))
            val me = UserManager.instance.getUser()!!
            assertEquals(1, me.loginStatus)
            assertEquals("13710000301", Client(backend).apply { user = me }.call { getUserInfo(me.userId) }.ok()!!.mobile)
            // Advancing the main looper's clock by two seconds lets the delayed close of the
            // one-tap page run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
            assertTrue(auth.isFinishing) // the one-tap page closes two seconds later

            // a known number, on a later launch: straight to the main screen
            UserManager.instance.logout()
            System.setProperty("jverify.number", "13710000302")
            start<SplashActivity>()
            // The rules are not accepted again on this launch; idling three seconds lets the
            // splash move on to the one-tap page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
            oneTap()
            assertEquals(MainActivity::class.java.name, next().component!!.className)
            assertEquals(known.userId, UserManager.instance.getUser()!!.userId)
            assertTrue(UserManager.instance.isLogin())
        } finally {
            System.clearProperty("jverify.number")
        }
    }

    @Test
    fun A5_bindInvitersCodeFromTheLink() {
        val inviter = Client(backend).member("13710000501", "邀请人")
        val code = inviter.call { getInviteCode() }.ok()
        try {
            // a link without an invite code still opens the app and names its activity
            start<SplashActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/?aid=2")))
            // actId is read from SplashActivity itself, so each link launch overwrites the value
            // the previous one left.
            assertEquals(2L, SplashActivity.actId)
            val splash = start<SplashActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/?aid=1&c=$code")))
            assertEquals(1L, SplashActivity.actId)
            acceptRules(splash)
            assertEquals(LoginAppActivity::class.java.name, next().component!!.className)
            // loginWithCode starts its own LoginAppActivity, so the intent the splash started is
            // only checked, never launched.
            val login = loginWithCode("13710000502")
            assertEquals(2, login.findViewById<ViewPager>(R.id.mViewPager).currentItem)
            val invited = inviter.call { getInviteUserList() }.ok()
            // The inviter's list has to hold exactly the one new user.
            assertEquals(listOf(UserManager.instance.getUser()!!.userId), invited.inviteDTOList.map { it.userId })
            assertEquals(1, invited.inviteNum)
        } finally {
            // The link's code stays in Constants.inviteCode after the test, so it is reset to 0
            // for later tests.
            Constants.inviteCode = 0
        }
    }

    @Test
    fun A6_bannedAccountAndSessionTakenElsewhere() {
        // The backend refuses this number as banned, so the code step leads to ActForbitNumber.
        loginWithCode("13900000000")
        val ban = next()
        assertEquals(ActForbitNumber::class.java.name, ban.component!!.className)
        // texts collects the strings shown under the decor view, and the ban notice must be one of
        // them.
        assertTrue("账号已被封禁" in texts(start<ActForbitNumber>(ban).window.decorView))
        assertFalse(UserManager.instance.isLogin())

        val mobile = "13700004406"
        // signInHere makes this client's session the app's current user.
        Client(backend).login(mobile).signInHere()
        // A second login for the same number leaves the app holding the old token.
        Client(backend).login(mobile) // signs in elsewhere: the first token is gone
        // Any authenticated call now fails on the old token, and the app must log out and reopen
        // the splash.
        UserViewModel().updateUser(UserPostBean(0, "", "", 0.0, "", 0.0, "A6", 0, "", null, 1))
        settle(1500)
        assertFalse(UserManager.instance.isLogin())
        // An empty token counts the same as none.
        assertNull(UserManager.instance.getUser()?.accessToken?.ifEmpty { null })
        assertEquals(SplashActivity::class.java.name, next().component!!.className)
        assertEquals("你的设备已在其他设备登录，请重新登录", toast())

        // banned while signed in: the splash, then the login with the ban notice over it
        Client(backend).login("13700004407").signInHere()
        (field(field(backend, "store"), "data") as JsonObject).getAsJsonArray("bannedMobiles").add("13700004407")
        // With AppRule already set, the splash skips the rules dialog and goes straight to its
        // next screen.
        PrefsUtils.write(app, "AppRule", true)
        UserViewModel().updateUser(UserPostBean(0, "", "", 0.0, "", 0.0, "A6", 0, "", null, 1))
        settle(1500)
        // The restart intent has to carry isDialog=true, which is how the splash knows to show the
        // ban notice.
        start<SplashActivity>(next().also { assertTrue(it.getBooleanExtra("isDialog", false)) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals(listOf(ActForbitNumber::class.java.name, LoginAppActivity::class.java.name), listOf(next(), next()).map { it.component!!.className }) // newest first
    }

    // ------------------------------------------------------------------ rules and error paths (A3, A5)

    @Test
    fun leavingTheOneTapPageSignsNobodyIn() {
        try {
            System.setProperty("jverify.number", "13710000311")
            acceptRules(start<SplashActivity>())
            val auth = start<LoginAuthActivity>(next())
            // Backing out of the one-tap page must finish it without signing anyone in.
            auth.onBackPressed()
            settle()
            assertTrue(auth.isFinishing)
            assertNull(shadowOf(app).nextStartedActivity)
            assertFalse(UserManager.instance.isLogin())
        } finally {
            System.clearProperty("jverify.number")
        }
    }

    @Test
    fun anInviteLinkBindsOnlyANewUserAndAWrongCodeDoesNotStopTheSignUp() {
        val inviter = Client(backend).member("13710000511", "邀请人二")
        val old = Client(backend).member("13710000512", "老用户")
        try {
            // nobody holds code 1: the new user is told, and goes on to the profile pages
            start<SplashActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/?aid=1&c=1")))
            val login = loginWithCode("13710000513")
            // Settling lets the invite-binding reply, and its toast, arrive after the login.
            settle()
            assertEquals("邀请码无效", toast())
            assertEquals(2, login.findViewById<ViewPager>(R.id.mViewPager).currentItem)

            // an account that already exists logs in through a real link: nothing is bound
            UserManager.instance.logout()
            val code = inviter.call { getInviteCode() }.ok()
            start<SplashActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/?aid=1&c=$code")))
            // An existing account goes to the main screen rather than the profile pages.
            loginWithCode(old.user!!.mobile)
            assertEquals(MainActivity::class.java.name, next().component!!.className)
            // An inviter's list staying empty shows that the valid code was not bound to an
            // account that already existed.
            assertEquals(0, inviter.call { getInviteUserList() }.ok().inviteDTOList.size)
        } finally {
            Constants.inviteCode = 0
        }
    }
}
