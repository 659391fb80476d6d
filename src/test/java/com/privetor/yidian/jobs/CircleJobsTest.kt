/*
 * Drives the circle features through their real screens under Robolectric and checks each outcome
 * twice. The screen side is read through shown texts, visibility and started intents, and the
 * backend side through Client calls. Each test signs in its own numbered user and seeds state
 * directly with Client calls (joins, posts, likes, circle applications) before opening screens and
 * tapping. The private helpers carry the shared moves: tap waits out the double-tap gate and runs
 * the main looper, row finds a list child by its text, and detail opens a circle and waits for its
 * data. closeScreens runs after every test, so no screen from one test still observes state during
 * the next.
 */
package com.privetor.yidian.jobs

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.luck.picture.lib.entity.LocalMedia
import com.privetor.yidian.R
import com.privetor.yidian.assertReadableHeader
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.closeOpened
import com.privetor.yidian.forgetTheLastTap
import com.privetor.yidian.idleUntil
import com.privetor.yidian.model.bean.post.CirclePostBean
import com.privetor.yidian.model.bean.post.PublishDynPostBean
import com.privetor.yidian.model.bean.post.PublishSourcePostBean
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.next
import com.privetor.yidian.open
import com.privetor.yidian.openScreens
import com.privetor.yidian.settle
import com.privetor.yidian.shownTexts
import com.privetor.yidian.signedIn
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.waitFor
import com.privetor.yidian.ui.circle.ActCircleConvention
import com.privetor.yidian.ui.circle.ActCircleDetail
import com.privetor.yidian.ui.circle.ActCircleHotInfo
import com.privetor.yidian.ui.circle.ActCircleIntro
import com.privetor.yidian.ui.circle.ActCircleList
import com.privetor.yidian.ui.circle.fragment.FgCircleChildList
import com.privetor.yidian.ui.circle.ActCircleMember
import com.privetor.yidian.ui.circle.ActCircleRule
import com.privetor.yidian.ui.circle.ActCircleSetting
import com.privetor.yidian.ui.circle.ActCreateCircle
import com.privetor.yidian.ui.circle.BiBiActivity
import com.privetor.yidian.ui.circle.CreateCircleProcessActivity
import com.privetor.yidian.ui.circle.MineCircleActivity
import com.privetor.yidian.ui.dynamic.square.fragment.FgComDynamic
import com.privetor.yidian.ui.msg.ChatActivity
import com.privetor.yidian.util.photo.LivePhotosHelper
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Circles (F1–F13), each run from its screens as a user runs it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class CircleJobsTest {

    /**
     * The application context, used to build every explicit intent here and to reach
     * LocationManager and the permission shadow in F4.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The circle screens share static LiveData: each test's screens are closed after it. */
    @After
    fun closeScreens() = closeOpened()

    /** A tap after the double-tap gates (a second tap within 500 ms is dropped), then the answers. */
    private fun tap(v: View) {
        // Both clocks move on by 600 ms, the real one by sleeping and the main looper's by idling,
        // so a gate reading either one sees more than 500 ms since the last tap.
        Thread.sleep(600)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // The list-row guard keeps its last tap in a static field across tests, on a clock each test restarts.
        forgetTheLastTap()
        // The click runs its listener at once; settle() and a 100 ms frame then run whatever the
        // listener posted, so callers can assert straight after tap returns.
        v.performClick()
        settle()
        frame()
    }

    /** Lets the frames run (lists lay out their rows on a frame). */
    private fun frame() = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The texts shown in [v] (visible views only). */
    private fun texts(v: View?): List<String> {
        // One frame first, so rows bound since the last change are laid out before their texts are
        // read.
        frame()
        return shownTexts(v)
    }

    /**
     * A toast with a text set returns that text; a toast built from a custom view has none, so the
     * texts its view shows are joined with ", " instead.
     */
    private fun toast(): String = ShadowToast.getTextOfLatestToast() ?: texts(ShadowToast.getLatestToast()?.view).joinToString()

    /** The row of a list that shows [text]. */
    private fun row(list: View, text: String): View {
        // Only current children are searched, so a row that is not laid out cannot be found.
        val g = list as ViewGroup
        // Matching is by substring, so "圈子：城市漫游" would also match a row showing a longer name that
        // contains it.
        fun find() = (0 until g.childCount).map { g.getChildAt(it) }.firstOrNull { r -> shownTexts(r).any { it.contains(text) } }
        // If no row matches, one frame runs and the search repeats; a second miss throws a
        // NullPointerException from the !!.
        return find() ?: run { frame(); find()!! }
    }

    /** A view's text, or "" while the loading placeholder stands in its place. */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView?>(id)?.text?.toString() ?: ""

    /**
     * The 15 s wait ends once the name view holds text, which means the circle detail has arrived;
     * assertions made earlier would read "" from text().
     */
    private fun detail(circleId: Long) = open<ActCircleDetail>(Intent(app, ActCircleDetail::class.java).putExtra("circleId", circleId))
        .also { a -> waitFor(15_000) { text(a, R.id.circle_name_tv).isNotEmpty() } }

    /**
     * The id of the recommended circle with exactly this name; first throws NoSuchElementException
     * if the recommendation list lacks it.
     */
    private fun seed(c: Client, name: String) = c.call { getRecommendCircleList() }.ok()!!.first { it.name == name }.circleId

    /**
     * The user ids on page 1 of the member list with a page size of 200, enough for every
     * membership check in these tests.
     */
    private fun members(c: Client, circleId: Long) = c.call { getCircleMembers(circleId, 1, 200) }.ok().map { it.userId }

    /** An approved circle of [owner]: three dynamics, the application, the review. */
    private fun circleOf(owner: Client, name: String): Long {
        // Three dynamics first: F9 shows the apply button opening only after the third one is
        // published.
        repeat(3) { owner.publish("$name 动态$it") }
        // The avatar path set here is the value F10 waits to see replaced after a new avatar is
        // picked.
        val bean = CirclePostBean("circle/$name.jpg", "$name 的简介", name, "04", "生活")
        val id = owner.call { createCircle(BaseResponse.encaseBean(bean)) }.ok()!!
        // Waits up to 15 s for approveStatus 2, the state F9 treats as approved, so callers get a
        // circle that is already open.
        idleUntil(15000) { owner.call { getDynamicNum() }.ok()!!.approveStatus == 2 }
        return id
    }

    /** An image dynamic in a circle, published from [city]. */
    private fun publishIn(c: Client, circleId: Long, content: String, city: String): Long {
        // The circle id and the city go into the dynamic itself; F4 tells its two posts apart only
        // by this city.
        val dyn = PublishDynPostBean(null, null, null, circleId, city, content, listOf(Client.label(1)), null, null, null, null, 1, 2, c.userId)
        // The response data carries the new dynamic's id, which the image record below needs.
        val id = c.service.publishNewDyn(BaseResponse.encaseBean(dyn))!!.execute().body()!!.data.toLong()
        // One 10×10 image record of type 2, pointing at an object uploaded under the dynamic's id.
        val source = PublishSourcePostBean().apply { dynamicId = id; sourceUrl = c.upload("$id.jpg"); type = 2; width = 10; height = 10 }
        c.service.upLoadNewFile(BaseResponse.encaseBean(listOf(source)))!!.execute()
        return id
    }

    /** The picture picker's answer: one cropped image (the picker is the PictureSelector library's screen). */
    private fun pick(): File {
        // A small temp file; the callback only receives its path as the crop result.
        val file = File.createTempFile("circle", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // Calls the helper's registered result callback as if the picker had returned; every
        // caller taps the avatar control first, and with no callback set the !! throws.
        LivePhotosHelper.getInstance()!!.onResultCallback!!.onResult(mutableListOf(LocalMedia().apply { cutPath = file.path }))
        return file
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the app's screen: the circle cards must not be squeezed out of it
    fun F1_circleHomeShowsActivitiesCirclesAndHotLabels() {
        val me = signedIn("13750000001", "圈页一")
        // Tab index 3 of MainActivity is the circle home, as F1 and F5 both use it.
        val main = open<MainActivity>(Intent(app, MainActivity::class.java).putExtra("index", 3))
        settle(1500)
        val circles = me.call { getDiscoverCircleList() }.ok().map { "圈子：" + it.name }
        assertTrue(circles.containsAll(listOf("圈子：城市漫游", "圈子：周末足球")))
        // Only the first two circle cards are compared, in order, on the small screen set above:
        // the screen must show the server's first two.
        assertEquals(circles.take(2), texts(main.findViewById(R.id.recommend_recycler)).filter { it.startsWith("圈子：") }.take(2))
        val acts = me.call { getActivityList() }.ok()!!
        assertTrue(acts.isNotEmpty())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.act_layout).visibility)
        // Activities are checked by adapter count, so every activity the server returns must be
        // bound, not only the visible ones.
        assertEquals(acts.size, main.findViewById<RecyclerView>(R.id.act_recycler).adapter!!.itemCount)
        val labels = me.call { getHotLabelList() }.ok()!!.map { "#" + it.name }
        // The label row must show exactly the first six hot labels; compared as sets, so their
        // order is not checked.
        assertEquals(labels.take(6).toSet(), texts(main.findViewById(R.id.label_recycler)).toSet())
    }

    @Test
    fun F2_browseCirclesByCategory() {
        val me = signedIn("13750000002", "圈页二")
        // isList=false opens the browsing mode; the last test opens the same screen with
        // isList=true, the choice mode.
        val list = open<ActCircleList>(Intent(app, ActCircleList::class.java).putExtra("isList", false))
        val categories = list.findViewById<ViewGroup>(R.id.category_recycler)
        val circles = list.findViewById<View>(R.id.mRecyclerView)
        // Each entry is a category label to tap, the code getCircleList takes for it, and a circle
        // expected in it; "推荐" comes last, after the list has changed twice.
        for ((category, code, circle) in listOf(Triple("旅行", "07", "城市漫游"), Triple("运动", "05", "周末足球"), Triple("推荐", "00", "城市漫游"))) {
            tap(row(categories, category))
            val names = me.call { getCircleList(code, 1, 20) }.ok()!!.map { it.name!! }
            assertTrue(circle in names)
            // Screen texts are filtered down to the server's names, so headers and other texts
            // don't matter, but a missing or reordered circle fails.
            assertEquals(names, texts(circles).filter { it in names })
        }
        tap(row(circles, "周末足球"))
        // The tap must start the circle screen with the circle's id as a Long extra; the default 0
        // would mean the extra is missing.
        assertEquals(seed(me, "周末足球"), shadowOf(list).nextStartedActivity.getLongExtra("circleId", 0))
    }

    @Test
    fun F3_openACircleAndReadHotAndNewest() {
        val me = signedIn("13750000003", "圈页三")
        val other = Client().member("13750000013", "圈页三友")
        val circle = seed(me, "城市漫游")
        me.call { addCircle(circle) }.ok()
        other.call { addCircle(circle) }.ok()
        // The other member's post gets the only like, so it leads the hot tab, while the reader's
        // later post leads the newest tab.
        val liked = other.publish("F3 热门的一条", circleId = circle)
        me.publish("F3 最新的一条", circleId = circle)
        me.call { fabulousDyn(liked, 1) }.ok()
        val screen = detail(circle)
        assertEquals("城市漫游", text(screen, R.id.circle_name_tv))
        assertEquals("${me.call { getCircleDetail(circle) }.ok()!!.member}人已加入", text(screen, R.id.add_num_tv))
        assertReadableHeader(screen)
        val pager = screen.findViewById<ViewPager>(R.id.mViewPager)
        // The second argument chooses the order: 2 gives the newest first and 1, below, the
        // hottest first, as the asserted lists show.
        val newest = me.call { getHotNewestDynList(circle.toString(), 2, 1, 20) }.ok().mapNotNull { it.content }
        assertEquals(listOf("F3 最新的一条", "F3 热门的一条"), newest.take(2))
        // The newest page is checked as the screen opens it, before the pager is moved; the hot
        // page is selected only below.
        assertEquals(newest.take(2), texts(screen.fragments[1].requireView()).filter { it.startsWith("F3") })
        pager.currentItem = 0
        settle()
        // Only texts starting with "F3" are kept, because the seeded circle can hold posts from
        // other tests.
        val hot = me.call { getHotNewestDynList(circle.toString(), 1, 1, 20) }.ok().mapNotNull { it.content }.filter { it.startsWith("F3") }
        assertEquals("F3 热门的一条", hot[0])
        assertEquals(hot, texts(screen.fragments[0].requireView()).filter { it.startsWith("F3") })
    }

    @Test
    fun F4_sameCityDynamicsByLocationAndByIp() {
        val me = signedIn("13750000004", "圈页四")
        val circle = seed(me, "周末足球")
        me.call { addCircle(circle) }.ok()
        publishIn(me, circle, "F4 上海的球场", "上海市")
        publishIn(me, circle, "F4 北京的球场", "北京市")
        // Location is switched on, both permissions are granted and a Shanghai position is put
        // into system properties; the finally block clears those properties so later tests get no
        // position.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // The value 3 is LOCATION_MODE_HIGH_ACCURACY; the write is wrapped in runCatching because
        // writing a secure setting can throw in the test runtime.
        runCatching { android.provider.Settings.Secure.putInt(app.contentResolver, android.provider.Settings.Secure.LOCATION_MODE, 3) }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        System.setProperty("location.lat", "31.24"); System.setProperty("location.lng", "121.49"); System.setProperty("location.city", "上海市")
        try {
            val screen = detail(circle)
            // Page index 2 of the circle pager is the same-city page.
            screen.findViewById<ViewPager>(R.id.mViewPager).currentItem = 2
            settle(1500)
            // Only the post published with city "上海市" may show for the Shanghai position.
            assertEquals(listOf("F4 上海的球场"), texts(screen.fragments[2].requireView()).filter { it.startsWith("F4") })
        } finally {
            listOf("location.lat", "location.lng", "location.city").forEach { System.clearProperty(it) }
        }
        // Only the coarse location granted: the city comes from the server's IP location (this user's city).
        me.call { updateUser(BaseResponse.encaseBean(UserPostBean(0, "", "北京市", 39.93, "三里屯", 116.45, "", 0, "", null, 4))) }.ok()
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val screen = detail(circle)
        screen.findViewById<ViewPager>(R.id.mViewPager).currentItem = 2
        settle()
        val city = screen.fragments[2] as FgComDynamic
        // The permission answer is delivered by hand with request code 1002: coarse granted, fine
        // denied.
        city.onRequestPermissionsResult(1002, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        settle(1500)
        // The server's getLocation must report "北京市" here, and only the Beijing post may show.
        assertEquals("北京市", me.call { getLocation("") }.ok()!!.city)
        assertEquals(listOf("F4 北京的球场"), texts(city.requireView()).filter { it.startsWith("F4") })
    }

    @Test
    fun F5_joinFromTheCircleHomeAndFromTheCircle() {
        val me = signedIn("13750000005", "圈页五")
        val main = open<MainActivity>(Intent(app, MainActivity::class.java).putExtra("index", 3))
        settle(1500)
        val walk = seed(me, "城市漫游")
        // The row is found by its "圈子：" card label, and its join button is tapped in place.
        val joinRow = row(main.findViewById(R.id.recommend_recycler), "圈子：城市漫游")
        tap(joinRow.findViewById(R.id.join_circle_btn))
        assertEquals("已加入", toast())
        // The same button view changes its text, without reopening the list.
        assertEquals("已加入", joinRow.findViewById<TextView>(R.id.join_circle_btn).text.toString())
        assertTrue(me.userId in members(me, walk))

        val football = seed(me, "周末足球")
        val screen = detail(football)
        // Read before the tap, so the shown count can be checked as exactly one more.
        val before = me.call { getCircleDetail(football) }.ok()!!.member
        tap(screen.findViewById(R.id.add_circle_btn))
        assertEquals("加入成功", toast())
        // After a successful join the join button is hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.add_circle_btn).visibility)
        assertEquals("${before + 1}人已加入", text(screen, R.id.add_num_tv))
        assertTrue(me.userId in members(me, football))
    }

    @Test
    fun F6_leaveACircle() {
        val me = signedIn("13750000006", "圈页六")
        val circle = seed(me, "周末足球")
        me.call { addCircle(circle) }.ok()
        val screen = detail(circle)
        tap(screen.findViewById(R.id.more_btn))
        // The more button starts the setting screen, which is taken here as the next started
        // activity.
        val setting = next<ActCircleSetting>(screen)
        tap(setting.findViewById(R.id.out_circle_btn))
        // Leaving closes the setting screen and shows the join button on the circle screen again.
        assertTrue(setting.isFinishing)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.add_circle_btn).visibility)
        assertFalse(me.userId in members(me, circle))
        // joinStatus 0 is the server's state for a user who is not a member.
        assertEquals(0, me.call { getCircleDetail(circle) }.ok()!!.joinStatus)
    }

    @Test
    fun F7_membersFollowOneAndChat() {
        val me = signedIn("13750000007", "圈页七")
        val other = Client().member("13750000017", "圈页七友")
        val circle = seed(me, "周末足球")
        me.call { addCircle(circle) }.ok()
        other.call { addCircle(circle) }.ok()
        val screen = open<ActCircleMember>(Intent(app, ActCircleMember::class.java).putExtra("circleId", circle))
        val list = screen.findViewById<View>(R.id.circle_members_recycler)
        val names = texts(list)
        assertTrue(names.containsAll(listOf("阿杰", "圈页七友")))
        // A seeded member is listed before the member who joined in this test.
        assertTrue(names.indexOf("阿杰") < names.indexOf("圈页七友"))
        // The same button first follows the member and then opens a chat; its text shows which one
        // comes next.
        val button = row(list, "圈页七友").findViewById<TextView>(R.id.next_btn)
        assertEquals("关注TA", button.text.toString())
        tap(button)
        // follow 1 on that member's entry is the server's record of the follow the tap made.
        assertEquals(1, me.call { getCircleMembers(circle, 1, 200) }.ok().first { it.userId == other.userId }.follow)
        assertEquals("打招呼", button.text.toString())
        tap(button)
        // The second tap starts ChatActivity with the other user's id as a String extra.
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(other.userId.toString(), chat.getStringExtra("userId"))
    }

    @Test
    fun F8_readAndPostBibiJoiningFirst() {
        val me = signedIn("13750000008", "圈页八")
        val other = Client().member("13750000018", "圈页八友")
        val circle = seed(me, "城市漫游")
        other.call { addCircle(circle) }.ok()
        val first = other.call { postBiBi(circle, "F8 大家好", null) }.ok()!!.id
        // joinStatus 0 marks the user as not a member, so the screen opens its join dialog, tagged
        // "FgBBControlDialog", at once.
        val screen = open<BiBiActivity>(Intent(app, BiBiActivity::class.java).putExtra("circleId", circle).putExtra("joinStatus", 0))
        val list = screen.findViewById<View>(R.id.recyclerView)
        assertTrue("F8 大家好" in texts(list))
        val ask = screen.supportFragmentManager.findFragmentByTag("FgBBControlDialog") as DialogFragment
        // Confirming the dialog joins the circle, which the toast and the member list confirm.
        tap(ask.requireView().findViewById(R.id.dialog_sure_tv))
        assertEquals("加入成功", toast())
        assertTrue(me.userId in members(me, circle))
        // First a top-level post from the default input, then a reply from the row of the other
        // member's post; each tap opens an input sheet.
        for ((target, words) in listOf(screen.findViewById<View>(R.id.default_bibi_layout) to "F8我来了", row(list, "F8 大家好") to "F8你好呀")) {
            tap(target)
            // The newest dialog is the input sheet that this tap opened.
            val sheet = ShadowDialog.getLatestDialog()
            sheet.findViewById<EditText>(R.id.editReply).setText(words)
            tap(sheet.findViewById(R.id.tvSend))
            assertTrue(words in texts(list))
        }
        val mine = me.call { getBiBiList(circle, 1, 50) }.ok()!!.filter { it.userId == me.userId }
        // pid links a post to its parent: the reply carries the first post's id and the top-level
        // post carries 0.
        assertEquals(mapOf("F8你好呀" to first, "F8我来了" to 0L), mine.associate { it.content to it.pid })
    }

    @Test
    fun F9_applyCreateAndReachTheApprovedCircle() {
        val me = signedIn("13750000009", "圈页九")
        me.publish("F9 第一条"); me.publish("F9 第二条")
        val first = open<CreateCircleProcessActivity>()
        // With two dynamics the button counts the progress; a new screen is opened after the third
        // post to read the changed state.
        assertEquals("发布动态(2/3)", text(first, R.id.apply_btn))
        me.publish("F9 第三条")
        val process = open<CreateCircleProcessActivity>()
        assertEquals("申请创建圈子", text(process, R.id.apply_btn))
        tap(process.findViewById(R.id.apply_btn))
        // The create screen is started for a result; it is opened from that intent here, and its
        // result is handed back by hand below.
        val forResult = shadowOf(process).nextStartedActivityForResult
        val create = open<ActCreateCircle>(forResult.intent)
        tap(create.findViewById(R.id.ic_take_phone))
        pick()
        // Polls the private circleAvatar field by reflection until the picked image is set; the
        // form refuses to commit without it.
        idleUntil(10000) { create.javaClass.getDeclaredField("circleAvatar").apply { isAccessible = true }.get(create) != null }
        create.findViewById<EditText>(R.id.circle_edit_tv).setText("F9读书会")
        // Tapping the intro field opens the intro editor instead of typing in place.
        tap(create.findViewById(R.id.circle_intro_edit_tv))
        val intro = next<ActCircleIntro>(create)
        intro.findViewById<EditText>(R.id.circle_intro_edit_tv).setText("一起读书")
        tap(intro.findViewById(R.id.finish_btn))
        assertTrue(intro.isFinishing)
        assertEquals("一起读书", text(create, R.id.circle_intro_edit_tv))
        // Category "旅行" is the one F2 pairs with code "07", which dictionaryCode must hold below.
        tap(row(create.findViewById(R.id.category_recycler), "旅行"))
        tap(create.findViewById(R.id.commit_btn))
        assertTrue(create.isFinishing)
        // RESULT_OK is handed back as the finished create screen would, so the process screen
        // moves to its reviewing state.
        shadowOf(process).receiveResult(forResult.intent, Activity.RESULT_OK, null)
        assertEquals("审核中", text(process, R.id.apply_btn))
        idleUntil(15000) { me.call { getDynamicNum() }.ok()!!.approveStatus == 2 }
        val state = me.call { getDynamicNum() }.ok()!!
        val circle = me.call { getCircleDetail(state.circleId) }.ok()!!
        assertEquals(listOf("F9读书会", "一起读书", "07"), listOf(circle.name, circle.detail, circle.dictionaryCode))
        assertTrue(circle.circleAvatar!!.endsWith(".jpg"))
        // A new process screen opened after approval shows the approved state, and its button
        // opens the new circle by id.
        val approved = open<CreateCircleProcessActivity>()
        assertEquals("恭喜你，圈子申请已通过！", text(approved, R.id.circle_title_tv))
        tap(approved.findViewById(R.id.apply_btn))
        assertEquals(state.circleId, shadowOf(approved).nextStartedActivity.getLongExtra("circleId", 0))
    }

    @Test
    fun F10_ownerEditsAvatarAndIntro() {
        val me = signedIn("13750000010", "圈页十")
        val circle = circleOf(me, "F10圈")
        val screen = detail(circle)
        tap(screen.findViewById(R.id.more_btn))
        val setting = next<ActCircleSetting>(screen)
        // The avatar control is shown to the owner; the non-owner test expects it hidden.
        assertEquals(View.VISIBLE, setting.findViewById<View>(R.id.circle_avatar_layout).visibility)
        tap(setting.findViewById(R.id.circle_avatar_iv))
        pick()
        // Waits until the server's avatar differs from the path circleOf gave it, meaning the
        // upload and the update both finished.
        idleUntil(10000) { me.call { getCircleDetail(circle) }.ok()!!.circleAvatar != "circle/F10圈.jpg" }
        val avatar = me.call { getCircleDetail(circle) }.ok()!!.circleAvatar!!
        assertTrue(avatar.endsWith(".jpg"))
        tap(setting.findViewById(R.id.look_tv))
        val intro = next<ActCircleIntro>(setting)
        intro.findViewById<EditText>(R.id.circle_intro_edit_tv).setText("F10 新的简介")
        tap(intro.findViewById(R.id.finish_btn))
        assertTrue(intro.isFinishing)
        assertEquals("F10 新的简介", me.call { getCircleDetail(circle) }.ok()!!.detail)
        // The circle screen that is still open shows the new intro without being reopened.
        assertEquals("F10 新的简介", text(screen, R.id.circle_intro_edit_tv))
    }

    @Test
    fun F11_cardNotificationsOffAndOn() {
        val me = signedIn("13750000011", "圈页十一")
        val circle = seed(me, "城市漫游")
        me.call { addCircle(circle) }.ok()
        val screen = detail(circle)
        tap(screen.findViewById(R.id.more_btn))
        val setting = next<ActCircleSetting>(screen)
        val switch = setting.findViewById<CompoundButton>(R.id.circle_switch)
        // Notifications start on for a new member.
        assertTrue(switch.isChecked)
        assertEquals("圈子消息通知", switch.text.toString())
        // The first click turns notifications off (circleNotice 2) and the second turns them on
        // again (1); the switch is checked only while the value is 1.
        for (expected in listOf(2, 1)) {
            // The switch is held pressed only while it is clicked, as during a touch.
            switch.isPressed = true
            switch.performClick()
            switch.isPressed = false
            settle()
            assertEquals(expected, me.call { getCircleDetail(circle) }.ok()!!.circleNotice)
            assertEquals(expected == 1, switch.isChecked)
        }
    }

    @Test
    fun F12_myCircles() {
        val me = signedIn("13750000012", "圈页十二")
        val mine = circleOf(me, "F12圈")
        val walk = seed(me, "城市漫游")
        me.call { addCircle(walk) }.ok()
        me.call { addCircle(seed(me, "周末足球")) }.ok()
        val screen = open<MineCircleActivity>()
        // The owned circle is shown in the header, and the count beside it counts only the two
        // circles joined.
        assertEquals("F12圈", text(screen, R.id.circle_name_tv))
        assertEquals("(2)", text(screen, R.id.add_circle_tv))
        val list = screen.findViewById<View>(R.id.circle_recycler)
        val joined = me.call { getMineCircle(me.userId, 1, 20) }.ok()!!.map { it!!.name!! }
        assertEquals(setOf("F12圈", "城市漫游", "周末足球"), joined.toSet())
        // Both joined circles must appear among the list's texts; their order is not checked.
        assertEquals(setOf("城市漫游", "周末足球"), texts(list).filter { it in joined }.toSet())
        tap(row(list, "城市漫游"))
        assertEquals(walk, shadowOf(screen).nextStartedActivity.getLongExtra("circleId", 0))
        // circleMain 1 marks the circle this user owns among their circles.
        assertTrue(mine in me.call { getMineCircle(me.userId, 1, 20) }.ok()!!.filter { it!!.circleMain == 1 }.map { it!!.circleId })
    }

    @Test
    fun F13_conventionCreationRulesAndHotExplainer() {
        val me = signedIn("13750000014", "圈页十三")
        val circle = seed(me, "城市漫游")
        me.call { addCircle(circle) }.ok()
        val screen = detail(circle)
        // With the circle's heat below 600 the button opens a dialog instead of the chat.
        tap(screen.findViewById(R.id.go_bibi_btn))
        val hot = me.call { getCircleDetail(circle) }.ok()!!.hot
        val dialog = screen.supportFragmentManager.findFragmentByTag("FgBBControlDialog") as DialogFragment
        // The dialog's text includes the heat value the server reports now.
        assertEquals("圈子热度满600后开启“哔哔”进行畅聊(当前圈子热度$hot)", dialog.requireView().findViewById<TextView>(R.id.tv_content).text.toString())
        // Confirming opens the heat explainer screen, whose texts are read from its whole window.
        tap(dialog.requireView().findViewById(R.id.tvSure))
        val explainer = texts(next<ActCircleHotInfo>(screen).window.decorView)
        assertTrue(explainer.any { "热度满600后开启“哔哔”" in it })
        assertFalse(explainer.any { "增加圈子热度" in it }) // the app computes no heat
        tap(screen.findViewById(R.id.more_btn))
        val setting = next<ActCircleSetting>(screen)
        tap(setting.findViewById(R.id.circle_rule_tv))
        val convention = next<ActCircleConvention>(setting)
        val url = shadowOf(convention.findViewById<WebView>(R.id.rule_web)).lastLoadedUrl
        // The convention page loads the URL held in the circle.rule.url system property.
        assertEquals(System.getProperty("circle.rule.url"), url)
        // The URL is fetched with the client's OkHttp, so the page must really be served and
        // contain "圈子公约".
        assertTrue(me.http.newCall(okhttp3.Request.Builder().url(url).build()).execute().body!!.string().contains("圈子公约"))
        // The create screen's rule button opens the creation rules, which must name the
        // three-dynamic condition.
        val create = open<ActCreateCircle>()
        tap(create.findViewById(R.id.rule_btn))
        assertTrue(texts(next<ActCircleRule>(create).window.decorView).any { "发布3篇动态后即可申请创建圈子" in it })
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    fun F9_theFormRefusesAMissingAvatarAShortNameAndAMissingIntro() {
        val me = signedIn("13750000021", "圈规一")
        val create = open<ActCreateCircle>()
        create.findViewById<EditText>(R.id.circle_edit_tv).setText("好名字")
        // Only a name is filled in, so the missing avatar is reported first.
        tap(create.findViewById(R.id.commit_btn))
        assertEquals("请添加圈子头像", toast())
        tap(create.findViewById(R.id.ic_take_phone))
        pick()
        idleUntil(10000) { create.javaClass.getDeclaredField("circleAvatar").apply { isAccessible = true }.get(create) != null }
        // With the avatar set, a one-character name is refused.
        create.findViewById<EditText>(R.id.circle_edit_tv).setText("书")
        tap(create.findViewById(R.id.commit_btn))
        assertEquals("圈子名称不能少于两个字", toast())
        create.findViewById<EditText>(R.id.circle_edit_tv).setText("十一个字的圈子名称太长了")
        // The field keeps only the first ten characters of a longer name, so the length limit
        // holds while typing, not at commit.
        assertEquals("十一个字的圈子名称太", text(create, R.id.circle_edit_tv))
        tap(create.findViewById(R.id.commit_btn))
        // With the avatar and a name of ten characters, the missing intro is refused last.
        assertEquals("请添加圈子简介", toast())
        assertFalse(create.isFinishing)
        // applyStatus 0 shows that no refused attempt reached the server.
        assertEquals(0, me.call { getDynamicNum() }.ok()!!.applyStatus)
    }

    @Test
    fun F9_aRejectedApplicationShowsTheOpinionAndCanBeMadeAgain() {
        val me = signedIn("13750000022", "圈规二")
        repeat(3) { me.publish("圈规二 $it") }
        // An application is made directly through the Client with this intro; the review then
        // rejects it, and its opinion must quote the intro.
        me.call { createCircle(BaseResponse.encaseBean(CirclePostBean("circle/x.jpg", "代开发票", "发票圈", "04", "生活"))) }.ok()
        val reviewing = open<CreateCircleProcessActivity>()
        assertEquals("审核中", text(reviewing, R.id.apply_btn))
        tap(reviewing.findViewById(R.id.apply_btn))
        // While the review runs, the button starts no screen.
        assertEquals(null, shadowOf(reviewing).nextStartedActivity)
        // Waits up to 15 s for approveStatus 0, the rejected state.
        idleUntil(15000) { me.call { getDynamicNum() }.ok()!!.approveStatus == 0 }
        val process = open<CreateCircleProcessActivity>()
        assertEquals("好遗憾，申请未通过！", text(process, R.id.circle_title_tv))
        assertEquals(me.call { getDynamicNum() }.ok()!!.opinion, text(process, R.id.circle_tip_reason_tv))
        assertTrue(text(process, R.id.circle_tip_reason_tv).contains("代开发票"))
        tap(process.findViewById(R.id.apply_btn))
        // After a rejection the button starts the create screen again, for a result.
        assertEquals(ActCreateCircle::class.java.name, shadowOf(process).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun F8_bibiRefusesEmptyWordsAndOffersTheJoinToNonMembers() {
        val me = signedIn("13750000023", "圈规三")
        val circle = seed(me, "周末足球")
        val guest = open<BiBiActivity>(Intent(app, BiBiActivity::class.java).putExtra("circleId", circle).putExtra("joinStatus", 0))
        (guest.supportFragmentManager.findFragmentByTag("FgBBControlDialog") as DialogFragment).dismissAllowingStateLoss(); settle()
        // For a non-member, tapping the input opens the join dialog again instead of an input
        // sheet, and joins nobody.
        tap(guest.findViewById(R.id.default_bibi_layout))
        assertTrue(guest.supportFragmentManager.findFragmentByTag("FgBBControlDialog") is DialogFragment)
        assertFalse(me.userId in members(me, circle))
        me.call { addCircle(circle) }.ok()
        val screen = open<BiBiActivity>(Intent(app, BiBiActivity::class.java).putExtra("circleId", circle).putExtra("joinStatus", 1))
        tap(screen.findViewById(R.id.default_bibi_layout))
        val sheet = ShadowDialog.getLatestDialog()
        // Only spaces: the sheet stays open and nothing reaches the server.
        sheet.findViewById<EditText>(R.id.editReply).setText("   ")
        tap(sheet.findViewById(R.id.tvSend))
        assertTrue(sheet.isShowing)
        assertTrue(me.call { getBiBiList(circle, 1, 100) }.ok()!!.none { it.userId == me.userId })
    }

    @Test
    fun F10_aMemberWhoIsNotTheOwnerCanLeaveButNotEdit() {
        val me = signedIn("13750000024", "圈规四")
        val circle = seed(me, "城市漫游")
        me.call { addCircle(circle) }.ok()
        val screen = detail(circle)
        tap(screen.findViewById(R.id.more_btn))
        val setting = next<ActCircleSetting>(screen)
        // A plain member sees neither the avatar nor the intro editor, only the leave button.
        assertEquals(View.GONE, setting.findViewById<View>(R.id.circle_avatar_layout).visibility)
        assertEquals(View.GONE, setting.findViewById<View>(R.id.circle_intro_layout).visibility)
        assertEquals(View.VISIBLE, setting.findViewById<View>(R.id.out_circle_btn).visibility)
        // The intro opened from the circle screen is read-only for a plain member: no edit icon
        // and a disabled field.
        tap(screen.findViewById(R.id.circle_intro_tv))
        val intro = next<ActCircleIntro>(screen)
        assertEquals(View.GONE, intro.findViewById<View>(R.id.ic_edit).visibility)
        assertFalse(intro.findViewById<View>(R.id.circle_intro_edit_tv).isEnabled)
        // The setting screen is opened directly with the details of a circle the user owns, where
        // leaving is hidden and editing shown.
        val owner = open<ActCircleSetting>(Intent(app, ActCircleSetting::class.java)
            .putExtra("circleInfo", circleOf(me, "圈规四圈").let { me.call { getCircleDetail(it) }.ok()!! }))
        assertEquals(View.GONE, owner.findViewById<View>(R.id.out_circle_btn).visibility)
        assertEquals(View.VISIBLE, owner.findViewById<View>(R.id.circle_avatar_layout).visibility)
    }

    /** The list a post's circle is chosen from comes back as that list when the screen is made again (the device turned). */
    @Test
    fun theCircleChoiceListComesBackAfterATurn() {
        signedIn("13750000025", "圈规五")
        open<ActCircleList>(Intent(app, ActCircleList::class.java).putExtra("isList", true))
        // recreate() destroys and rebuilds the list screen opened just before, as a rotation does,
        // and the rebuilt screen is read after it settles.
        val turned = openScreens.last().recreate().get().also { settle() } as ActCircleList
        val lists = turned.supportFragmentManager.fragments.filterIsInstance<FgCircleChildList>()
        // Every child list after the rebuild must still be in choice mode; no child list at all
        // also fails.
        assertTrue(lists.isNotEmpty() && lists.all { it.isList() })
    }
}
