/*
 * Runs onboarding as a user meets it, under Robolectric, against a backend started for the test.
 * Each test signs in a new mobile number through `newUser`, which submits the given profile beans
 * first, so the app resumes at the first empty step. The checks read both the local user in
 * `UserManager` and the server's copy through `serverUser`. `openApp` chains the splash screen
 * into `LoginActivity`, whose pager holds the profile pages at indexes 3 to 6. The map page, the
 * welcome card, the question bank and the closing screen are started directly and are driven by
 * taps, looper idling and simulated swipes.
 */
package com.privetor.yidian.jobs

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.luck.picture.lib.entity.LocalMedia
import com.privetor.yidian.R
import com.privetor.yidian.allViews
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.click
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.settle
import com.privetor.yidian.signInHere
import com.privetor.yidian.start
import com.privetor.yidian.toast
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.SplashActivity
import com.privetor.yidian.ui.login.BitimesCardActivity
import com.privetor.yidian.ui.login.LoginActivity
import com.privetor.yidian.ui.login.QuestionBankActivity
import com.privetor.yidian.ui.login.QuestionBigImageActivity
import com.privetor.yidian.ui.login.RegisterOverActivity
import com.privetor.yidian.ui.login.fragment.FgLocation
import com.privetor.yidian.ui.login.fragment.dialog.FgQuestionContentDialog
import com.privetor.yidian.util.PrefsUtils
import com.privetor.yidian.util.photo.LivePhotosHelper
import java.io.File
import java.time.Duration
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Profile setup and onboarding (B2–B7), each from the screen a user meets it on, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    /**
     * Application context whose shadow records each started activity intent.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit builds a new instance for every test method, so each test starts the backend anew.
     */
    private val backend: Backend = Backend.startForTests()

    /**
     * Pops the next recorded intent, or returns null once none is left; the null checks in the
     * error-path tests rely on that.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Moves the main looper's clock forward by `ms` and runs every posted task that falls due
     * within that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun pager(login: LoginActivity) = login.findViewById<ViewPager>(R.id.mViewPager).currentItem

    /**
     * Several fragments can hold a view with this id at once, so requiring `isResumed` narrows the
     * match to a shown one; `first` throws when no fragment matches.
     */
    private fun page(login: LoginActivity, id: Int): View = login.supportFragmentManager.fragments.first { it.view?.findViewById<View>(id) != null && it.isResumed }.requireView()

    /**
     * A separate Client for the same user asks the server, so the assertions check what was stored
     * rather than the local copy; `!!` fails the test if nothing comes back.
     */
    private fun serverUser(me: UserModel): UserModel = Client(backend).apply { user = me }.call { getUserInfo(me.userId) }.ok()!!

    /**
     * A new user signed in on this device with [done] of the profile already set opens the app: the splash
     * sends them to the first profile page still empty.
     */
    private fun openApp(mobile: String, vararg done: UserPostBean): LoginActivity {
        newUser(mobile, *done)
        PrefsUtils.write(app, "AppRule", true)
        start<SplashActivity>()
        // Lets the splash's delayed navigation run; `next()` then takes the intent it started,
        // which is launched as `LoginActivity`.
        idle(3000)
        val login = start<LoginActivity>(next())
        idle(400) // the page's views slide in
        return login
    }

    /** A new user with [done] of the profile set, signed in on this device. */
    private fun newUser(mobile: String, vararg done: UserPostBean): Client {
        val c = Client(backend).login(mobile)
        // Each bean is sent in the order given, wrapped by `encaseBean`, one `updateUser` call per
        // bean.
        done.forEach { bean -> c.call { updateUser(BaseResponse.encaseBean(bean)) }.ok() }
        // Reloads the user after the updates, so the user put on the device already carries the
        // submitted fields.
        c.user = c.call { getUserInfo(c.userId) }.ok()
        return c.signInHere()
    }

    /**
     * Profile beans shared by the tests, built on an unconnected Client. Each carries one field
     * with its `type`: sex 0, age 2, avatar 3; B7 also sends a name with type 1. B7 shows sex 2
     * displayed as "女".
     */
    private val sex = Client().profile(sex = 2, type = 0)
    private val age = Client().profile(age = 4, type = 2)
    private val avatar = Client().profile(avatar = "avatar/seed/deer.jpg", type = 3)

    @Test
    fun B2_chooseSex() {
        // A user with nothing filled in lands on pager index 3, the sex page.
        val login = openApp("13710000202")
        assertEquals(3, pager(login))
        val page = page(login, R.id.layout_girl)
        click(page.findViewById(R.id.layout_boy))
        // Only the last choice counts: boy and then girl stores sex 2.
        click(page.findViewById(R.id.layout_girl)) // changes her mind
        click(page.findViewById(R.id.next_btn))
        assertEquals(4, pager(login)) // FgBirthday
        // The page counter shows "3" while the pager index is 4.
        assertEquals("3", login.findViewById<TextView>(R.id.pageNumTv).text.toString())
        assertEquals(2, UserManager.instance.getUser()!!.sex)
        assertEquals(2, serverUser(UserManager.instance.getUser()!!).sex)
    }

    @Test
    fun B3_chooseAgeGroup() {
        val login = openApp("13710000203", sex)
        assertEquals(4, pager(login))
        val page = page(login, R.id.ageRecyclerView)
        val grid = page.findViewById<RecyclerView>(R.id.ageRecyclerView)
        // Reads the grid's children in order, so all six age items must already be laid out.
        val items = (0 until grid.childCount).map { grid.getChildAt(it) as TextView }
        assertEquals(listOf("85前", "85后", "90后", "95后", "00后", "05后"), items.map { it.text.toString() })
        click(items[1])
        // The second tap replaces the first. The fourth item, "95后", is stored as 5.
        click(items[3]) // 95后
        click(page.findViewById(R.id.next_btn))
        assertEquals(5, pager(login)) // FgAvatar
        assertEquals(5, UserManager.instance.getUser()!!.age)
        assertEquals(5, serverUser(UserManager.instance.getUser()!!).age)
    }

    @Test
    fun B4_uploadAvatar() {
        val login = openApp("13710000204", sex, age)
        assertEquals(5, pager(login))
        val page = page(login, R.id.addAvatar_iv)
        click(page.findViewById(R.id.addAvatar_iv))
        // The latest dialog is the sheet opened by the avatar tap; its album entry starts an
        // activity from the picture library.
        val sheet = ShadowDialog.getLatestDialog()
        click(sheet.findViewById(R.id.photo_album_layout))
        assertTrue(next().component!!.className.startsWith("com.luck.picture.lib"))
        // The picker answers with the cropped photo.
        val photo = File(app.cacheDir, "crop_b4.jpg").apply { writeBytes(byteArrayOf(1, 4, 1, 4)) }
        val media = LocalMedia().apply { cutPath = photo.path; path = photo.path }
        // The test answers in place of the picker by calling the callback held by
        // `LivePhotosHelper` with a 4-byte file as both the cropped and the original path.
        LivePhotosHelper.getInstance()!!.onResultCallback!!.onResult(mutableListOf(media))
        settle(2500) // STS token, then the PUT to the object store
        click(page.findViewById(R.id.next_btn))
        assertEquals(6, pager(login)) // FgCity
        val key = UserManager.instance.getUser()!!.avatar!!
        assertTrue(key, key.endsWith(".jpg"))
        assertEquals(key, serverUser(UserManager.instance.getUser()!!).avatar)
        // Fetches the stored key from the CDN base URL. Getting back exactly the 4 bytes written
        // shows that the upload passed the file through unchanged.
        val stored = Client(backend).http.newCall(Request.Builder().url(backend.cdnUrl() + key).build()).execute()
        assertEquals(listOf<Byte>(1, 4, 1, 4), stored.body!!.bytes().toList())
    }

    @Test
    fun B5_chooseCity() {
        val login = openApp("13710000205", sex, age, avatar)
        assertEquals(6, pager(login))
        val page = page(login, R.id.user_city_tv)
        // The city wheel opens with the page; the user turns the province wheel to 广东省 and confirms.
        val wheels = allViews(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<NumberPicker>()
        wheels[0].value = wheels[0].displayedValues.indexOf("广东省")
        allViews(ShadowDialog.getLatestDialog().window!!.decorView).first { it is TextView && it.text == "确定" }.performClick()
        // Only the province was turned, yet the city text reads "广州市" after confirming.
        assertEquals("广州市", page.findViewById<TextView>(R.id.user_city_tv).text.toString())
        click(page.findViewById(R.id.next_btn))
        // The city page is the last one: next leaves the pager for the welcome card and finishes
        // `LoginActivity`.
        assertEquals(BitimesCardActivity::class.java.name, next().component!!.className)
        assertTrue(login.isFinishing)
        assertEquals("广州市", UserManager.instance.getUser()!!.city)
        val server = serverUser(UserManager.instance.getUser()!!)
        assertEquals("广州市", server.city)
        // The server keeps the province and the city joined by a space as `location`.
        assertEquals("广东省 广州市", server.location)
    }

    /** FgLocation, which nothing in the app opens, started directly. */
    private fun openMap(): Pair<Activity, View> {
        // A bare `AppCompatActivity` hosts the fragment. `commitNow` attaches it at once, so
        // `requireView()` works right after.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = FgLocation()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle(400)
        return host to fragment.requireView()
    }

    /**
     * Switches the device location setting between high accuracy and off.
     */
    private fun locationService(on: Boolean) = Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE,
        if (on) Settings.Secure.LOCATION_MODE_HIGH_ACCURACY else Settings.Secure.LOCATION_MODE_OFF)

    @Test
    fun B6_setLocationOnTheMap() {
        val me = Client(backend).login("13710000206").signInHere().user!!
        // The asserted server coordinates and city below equal these system properties.
        locationService(true)
        System.setProperty("location.lat", "31.2397")
        System.setProperty("location.lng", "121.4998")
        System.setProperty("location.city", "上海市")
        try {
            val (host, view) = openMap()
            // A real wall-clock wait, unlike `idle`, which only advances the looper's clock.
            Thread.sleep(600)
            view.findViewById<View>(R.id.local_layout).performClick()
            // Right after the tap nothing has been located yet, so next stays hidden.
            assertEquals(View.GONE, view.findViewById<View>(R.id.next_btn).visibility) // no fix yet: nothing to send
            // Once queued work has run, the locate button hides and next appears.
            idle(100)
            assertEquals(View.GONE, view.findViewById<View>(R.id.local_layout).visibility)
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.next_btn).visibility)
            click(view.findViewById(R.id.next_btn))
            assertEquals(MainActivity::class.java.name, next().component!!.className)
            assertTrue(host.isFinishing)
            val server = serverUser(me)
            assertEquals("上海市", server.city)
            assertEquals(31.2397, server.latitudes, 1e-6)
            assertEquals(121.4998, server.longitudes, 1e-6)
        } finally {
            // System properties are process-wide, so they are cleared even when an assertion
            // fails.
            listOf("location.lat", "location.lng", "location.city").forEach { System.clearProperty(it) }
        }
    }

    private fun swipeRight(stack: View) = swipe(stack, 1f)

    /** A drag of the top card across most of the stack's width, to the right ([way] 1) or left (-1). */
    private fun swipe(stack: View, way: Float) {
        val y = stack.height / 2f
        // Every event shares this down time. `t` grows by 100 ms after each event, so the moves
        // form a steady drag.
        val down = SystemClock.uptimeMillis()
        var t = down
        fun send(action: Int, x: Float) = stack.dispatchTouchEvent(MotionEvent.obtain(down, t, action, x, y, 0).also { t += 100 })
        // Maps a share of the drag onto the stack width. With `way` 1, x is share × width; with -1
        // it is mirrored. For example, share 0.2 gives 0.2w or 0.8w, and share 0.84 gives 0.84w or
        // 0.16w.
        fun x(share: Float) = stack.width * (0.5f + way * (share - 0.5f))
        send(MotionEvent.ACTION_DOWN, x(0.2f))
        // Eight moves of 0.08 each carry the finger from 0.28 to 0.84 of the drag.
        for (i in 1..8) send(MotionEvent.ACTION_MOVE, x(0.2f + 0.08f * i))
        t += 1000 // held still before letting go: no fling
        send(MotionEvent.ACTION_MOVE, x(0.84f))
        send(MotionEvent.ACTION_UP, x(0.84f))
        // Lets the card's release animation run, then the work it sets off.
        idle(300)
        settle(400)
    }

    @Test
    fun B7_welcomeCardThenLikeFiveQuestionCards() {
        // the last profile page (city) has just opened the welcome card
        newUser("13710000207", Client().profile(name = "新人七", type = 1), sex, age, avatar, UserPostBean(0, "", "杭州市", 0.0, "浙江省 杭州市", 0.0, "", 0, "", 0, 4))
        val card = start<BitimesCardActivity>(Intent(app, BitimesCardActivity::class.java))
        assertEquals("新人七", card.findViewById<TextView>(R.id.user_name_tv).text.toString())
        assertEquals("女", card.findViewById<TextView>(R.id.user_sex_tv).text.toString())
        assertEquals("杭州市", card.findViewById<TextView>(R.id.user_city_tv).text.toString())
        // After 3000 ms the card finishes itself and starts the question bank.
        idle(3000)
        assertTrue(card.isFinishing)
        val bank = start<QuestionBankActivity>(next())
        val stack = bank.findViewById<RecyclerView>(R.id.card_stack_view)
        val me = Client(backend).apply { user = UserManager.instance.getUser() }
        val questions = me.call { getQuestionList() }.ok()
        // Five cards are liked and a sixth is checked as not liked, so at least six questions are
        // needed.
        assertTrue(questions.size >= 6)
        // The top card of the stack is the RecyclerView's last child.
        val top = stack.getChildAt(stack.childCount - 1)
        assertEquals(questions[0].content, allViews(top).filterIsInstance<TextView>().first { it.id == R.id.content_tv }.text.toString())
        val comment = top.findViewById<View>(R.id.comment_iv)
        // The icon's offset inside the card is the difference between the two window y positions.
        val y = IntArray(2).also { comment.getLocationInWindow(it) }[1] - IntArray(2).also { top.getLocationInWindow(it) }[1]
        assertTrue("the comment icon at $y of the card's ${top.height}", y + comment.height <= top.height) // within reach
        click(comment)
        val whole = bank.supportFragmentManager.fragments.filterIsInstance<FgQuestionContentDialog>().single()
        assertEquals(questions[0].content, whole.requireView().findViewById<TextView>(R.id.dialog_content_tv).text.toString())
        whole.dismiss()
        // a question's picture opens (as a tap on it does: RouteManager.toQuestionBigImage), sized by its source's width and height
        start<QuestionBigImageActivity>(Intent(app, QuestionBigImageActivity::class.java).putExtra("SquareModel", questions[0])).finish()
        repeat(5) { swipeRight(stack) }
        // After five right swipes the counter reads "5", and the bank moves on to
        // `RegisterOverActivity`.
        assertEquals("5", bank.findViewById<TextView>(R.id.select_page_tv).text.toString())
        val over = start<RegisterOverActivity>(next())
        assertTrue(bank.isFinishing)
        assertEquals("5", over.findViewById<TextView>(R.id.dyn_num_tv).text.toString())
        assertEquals(2, UserManager.instance.getUser()!!.loginStatus)
        // Every liked question now has `goodStatus` 1, and the sixth one, not swiped, stays at 0.
        for (q in questions.take(5)) assertEquals(1, me.call { getSquareDetail(q.dynamicId) }.ok()!!.goodStatus)
        assertEquals(0, me.call { getSquareDetail(questions[5].dynamicId) }.ok()!!.goodStatus)
        idle(400)
        click(over.findViewById(R.id.enter_btn))
        idle(1000)
        val main = next()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The closing screen's button opens `MainActivity` with the extra "index" set to 2.
        assertEquals(2, main.getIntExtra("index", -1))
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    fun sexAndAgePagesRefuseNextWithoutAChoice() {
        val login = openApp("13710000211")
        val sexPage = page(login, R.id.layout_girl)
        click(sexPage.findViewById(R.id.next_btn))
        // Without a choice, next only shows a toast and the pager stays at index 3.
        assertEquals("请选择性别", toast())
        assertEquals(3, pager(login))
        click(sexPage.findViewById(R.id.layout_girl))
        click(sexPage.findViewById(R.id.next_btn))
        assertEquals(4, pager(login))
        idle(400)
        click(page(login, R.id.ageRecyclerView).findViewById(R.id.next_btn))
        assertEquals("请选择年龄", toast())
        assertEquals(4, pager(login))
        // The refused age page sent nothing, so the server's age stays null.
        assertNull(serverUser(UserManager.instance.getUser()!!).age)
    }

    @Test
    fun avatarAndCityPagesRefuseNextWithoutAPhotoOrACity() {
        val avatarLogin = openApp("13710000212", sex, age)
        click(page(avatarLogin, R.id.addAvatar_iv).findViewById(R.id.next_btn))
        assertEquals("请先上传头像", toast())
        assertEquals(5, pager(avatarLogin))
        assertNull(serverUser(UserManager.instance.getUser()!!).avatar)

        // A second user in the same test, already at the city page, whose wheel dialog is
        // cancelled below.
        val cityLogin = openApp("13710000213", sex, age, avatar)
        allViews(ShadowDialog.getLatestDialog().window!!.decorView).first { it is TextView && it.text == "取消" }.performClick()
        click(page(cityLogin, R.id.user_city_tv).findViewById(R.id.next_btn))
        assertEquals("请选择所在城市", toast())
        // A city page without a city starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(serverUser(UserManager.instance.getUser()!!).city)
    }

    @Test
    fun theMapNeedsTheLocationServiceAndARefusedSaveStaysOnIt() {
        val mobile = "13710000214"
        newUser(mobile)
        System.setProperty("location.lat", "30.2741")
        System.setProperty("location.lng", "120.1551")
        System.setProperty("location.address", "杭州市西湖区")
        try {
            // With location off, tapping locate shows a toast and the locate button stays shown.
            locationService(false)
            val (host, view) = openMap()
            click(view.findViewById(R.id.local_layout))
            assertEquals("请打开位置服务，否则无法获取您的位置", toast())
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.local_layout).visibility)

            locationService(true)
            click(view.findViewById(R.id.local_layout))
            // Drains every recorded intent so that the `next()` below sees only what the next tap
            // starts; the loop body does nothing.
            while (shadowOf(app).nextStartedActivity != null) Unit // the location permission request
            Client(backend).login(mobile) // signed in elsewhere: this device's session is gone
            click(view.findViewById(R.id.next_btn))
            // The refused save sends the user to `SplashActivity` and starts nothing else, while
            // the map's host activity stays open.
            assertEquals(SplashActivity::class.java.name, next().component!!.className)
            assertNull(shadowOf(app).nextStartedActivity) // not the main screen
            assertTrue(!host.isFinishing)
        } finally {
            listOf("location.lat", "location.lng", "location.address").forEach { System.clearProperty(it) }
        }
    }

    @Test
    fun aLeftSwipePassesAQuestionCardWithoutLikingIt() {
        val me = newUser("13710000215", sex, age, avatar)
        val bank = start<QuestionBankActivity>(Intent(app, QuestionBankActivity::class.java))
        val stack = bank.findViewById<RecyclerView>(R.id.card_stack_view)
        val questions = me.call { getQuestionList() }.ok()
        // A left swipe and then a right one: only the second question is liked, the counter reads
        // "1", and with fewer than five likes the bank stays open.
        swipe(stack, -1f)
        swipeRight(stack)
        assertEquals("1", bank.findViewById<TextView>(R.id.select_page_tv).text.toString())
        assertEquals(0, me.call { getSquareDetail(questions[0].dynamicId) }.ok()!!.goodStatus)
        assertEquals(1, me.call { getSquareDetail(questions[1].dynamicId) }.ok()!!.goodStatus)
        assertFalse(bank.isFinishing)
    }
}
