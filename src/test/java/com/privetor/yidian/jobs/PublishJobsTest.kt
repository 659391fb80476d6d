/*
 * Tests publishing end to end under Robolectric: a signed-in user opens `MainActivity`, taps "+",
 * and the test feeds media straight to the picture selector's listener, which opens the publish
 * screen. Labels are picked on the label sheet, the text is typed, and publish hands the post to
 * background work. The tests then poll the server with `getMineDyn` until the post carries its
 * sources. `ConstantCache.list`, the in-memory queue of publish tasks, is emptied before each test
 * and read to check failures; `TaskManagerActivity` shows it and lets a task be retried or
 * cancelled. Every tap goes through the local `click`, which waits out the tap gate and settles
 * the work each tap starts.
 */
package com.privetor.yidian.jobs

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.privetor.yidian.R
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.cache.ConstantCache
import com.privetor.yidian.forgetTheLastTap
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.next
import com.privetor.yidian.row
import com.privetor.yidian.settle
import com.privetor.yidian.signedIn
import com.privetor.yidian.start
import com.privetor.yidian.texts
import com.privetor.yidian.toast
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.circle.ActCircleList
import com.privetor.yidian.ui.dynamic.publish.NewPublishDynamicActivity
import com.privetor.yidian.ui.dynamic.publish.TaskManagerActivity
import com.privetor.yidian.views
import com.privetor.yidian.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Publishing (E1–E5): the publish screen, the background work chain, the object store and the VOD stand-in. */
@RunWith(RobolectricTestRunner::class)
class PublishJobsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The publish queue lives in memory for the process, as a fresh start of the app would find it: empty. */
    @Before
    fun emptyQueue() = ConstantCache.list.clear()

    /** The app's last answers to a test (a post handed on, the feed laid out again) land within it, not in the next one's start. */
    @After
    fun settleTheLastAnswers() = settle()

    /** A photo in the gallery: a file of its own bytes (the upload names it by their MD5). */
    private fun photo(name: String) = LocalMedia().apply {
        // The file holds the name's bytes followed by 2048 zero bytes, so "e1-a" gives 4 + 2048
        // bytes, the size E1 expects back from the store.
        val f = File(app.cacheDir, "$name.jpg").apply { writeBytes(name.toByteArray() + ByteArray(2048)) }
        path = f.path; realPath = f.path; mimeType = "image/jpeg"; width = 40; height = 30
    }

    private fun click(v: View) {
        Thread.sleep(550) // the lazy-click gate drops a second click within 500 ms
        // Clears the record of the previous tap, so the tap gate does not drop this click.
        forgetTheLastTap()
        v.performClick()
        // Runs the work the tap started, then advances the main looper a further 50 ms.
        settle()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
    }

    /** Picks [names] among the recommended labels of the label sheet and confirms. */
    private fun chooseLabels(screen: FragmentActivity, vararg names: String) {
        // The first tile of the label row opens the label sheet, which is found afterwards by its
        // fragment tag.
        click(screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0))
        val sheet = (screen.supportFragmentManager.findFragmentByTag("FgSelectLabel") as DialogFragment).requireView()
        // The recommended labels load after the sheet opens, so this waits until at least as many
        // are shown as there are names to pick.
        waitFor { views(sheet, R.id.sub_label_tv).size >= names.size }
        // Each label shows as "# name". The tap goes to the label view's parent, and the names are
        // picked in the order given.
        for (name in names) views(sheet.findViewById(R.id.recommend_label_layout), R.id.sub_label_tv)
            .first { (it as TextView).text == "# $name" }.let { click(it.parent as View) }
        click(sheet.findViewById(R.id.sure_label_tv))
    }

    /** The labels the publish screen holds (its first tile is the "add label" one while fewer than five). */
    private fun labels(screen: Activity): List<String?> =
        (screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as com.privetor.yidian.adapter.LabelAdapter).dataList!!.map { it.name }

    /** The dynamics the square's "最新" tab lists. */
    private fun newest(main: MainActivity): List<String?> {
        // Expects exactly one square fragment and one newest tab; `single()` throws otherwise.
        val square = main.supportFragmentManager.fragments.filterIsInstance<com.privetor.yidian.ui.dynamic.square.fragment.FgSquare>().single()
        val tab = square.childFragmentManager.fragments.filterIsInstance<com.privetor.yidian.ui.dynamic.square.fragment.FgNewsetDyn>().single()
        return (tab.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as com.privetor.yidian.adapter.SquareNewAdapter).dataList.map { it.content }
    }

    /**
     * Looks only at the first 50 of the user's own dynamics and matches them by content; returns
     * null if none matches.
     */
    private fun myDynamic(me: Client, content: String): SquareModel? =
        me.call { getMineDyn(me.userId, 1, 50) }.ok().firstOrNull { it.content == content }

    /** From the square's "+": the picker hands back [media], the publish screen opens with them. */
    private fun openPublish(main: MainActivity, vararg media: LocalMedia): NewPublishDynamicActivity {
        click(main.findViewById(R.id.add_dyn_layout))
        // the gallery is the host's: the picker hands back the items chosen
        PictureSelectionConfig.listener.onResult(media.toMutableList())
        // Two intents are recorded: the first read is the publish screen, and the second read
        // discards the picker, so neither is left for a later `next`.
        val publish = shadowOf(main).nextStartedActivity // the latest started: the publish screen, over the picker
        shadowOf(main).nextStartedActivity
        return start(publish)
    }

    private fun type(screen: Activity, text: String) = screen.findViewById<EditText>(R.id.edit).setText(text)

    @Test
    fun E1_publishTwoPhotosAndSeeThemInTheFeed() {
        val me = signedIn("13740000101", "发布一")
        val main = start<MainActivity>()
        val screen = openPublish(main, photo("e1-a"), photo("e1-b"))
        chooseLabels(screen, "旅行", "美食")
        type(screen, "E1 两张照片")
        click(screen.findViewById(R.id.publish_btn))
        assertTrue(screen.isFinishing)
        // Publishing runs in the background; the post counts as done once the server holds at
        // least two sources for it.
        waitFor(40_000) { (myDynamic(me, "E1 两张照片")?.fileList?.size ?: 0) >= 2 }
        val dyn = myDynamic(me, "E1 两张照片")!!
        assertEquals(listOf("旅行", "美食"), dyn.labelList!!.map { it.name })
        // Each source downloads at 2048 + 4 bytes: the zero padding plus the four bytes of "e1-a"
        // or "e1-b".
        for (src in dyn.fileList) assertEquals(2048 + 4, get(me, src.sourceUrl).size)
        // Pager index 1 is the "最新" tab.
        main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.mViewPager).currentItem = 1 // the "最新" tab
        waitFor(10_000) { "E1 两张照片" in newest(main) }
        // the photos are handed on once: the server holds one source per picked photo
        assertEquals(2, myDynamic(me, "E1 两张照片")!!.fileList.size)
    }

    private fun get(me: Client, url: String): ByteArray =
        me.http.newCall(okhttp3.Request.Builder().url(if (url.startsWith("http")) url else System.getProperty("cdn.media.url") + url).build()).execute().body!!.bytes()

    @Test
    fun E2_publishAVideoAndPlayIt() {
        val me = signedIn("13740000201", "发布二")
        val video = LocalMedia().apply {
            // 5000 bytes counting up, wrapping every 256 through `toByte()`.
            val f = File(app.cacheDir, "e2.mp4").apply { writeBytes(ByteArray(5000) { it.toByte() }) }
            path = f.path; realPath = f.path; mimeType = "video/mp4"; duration = 3000; width = 640; height = 360
        }
        val main = start<MainActivity>()
        val screen = openPublish(main, video)
        chooseLabels(screen, "运动")
        type(screen, "E2 一段视频")
        click(screen.findViewById(R.id.publish_btn))
        waitFor(40_000) { myDynamic(me, "E2 一段视频")?.fileList?.size == 1 }
        val dyn = myDynamic(me, "E2 一段视频")!!
        // A video post is stored with type 3.
        assertEquals(3, dyn.type)
        val play = me.call { getDynVideoUrl(dyn.fileList[0].sourceId) }.ok()!!
        // The first play URL returns the whole 5000-byte file.
        assertEquals(5000, get(me, play.playURL[0]).size)
        main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.mViewPager).currentItem = 1 // the "最新" tab
        waitFor(10_000) { "E2 一段视频" in newest(main) }
    }

    @Test
    fun E4_saveADraftOnLeavingAndResumeIt() {
        val me = signedIn("13740000401", "发布四")
        val main = start<MainActivity>()
        val screen = openPublish(main, photo("e4-a"), photo("e4-b"))
        chooseLabels(screen, "宠物")
        type(screen, "E4 草稿")
        // Back on a filled-in screen opens the save dialog instead of closing; confirming saves a
        // draft and finishes the screen.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        settle()
        val dialog = (screen.supportFragmentManager.findFragmentByTag("FgSaveDynDialog") as DialogFragment).requireView()
        click(dialog.findViewById(R.id.dialog_sure_tv))
        assertTrue(screen.isFinishing)
        // the "+" opens the draft instead of the picker
        click(main.findViewById(R.id.add_dyn_layout))
        val again = next<NewPublishDynamicActivity>(main)
        assertEquals("E4 草稿", again.findViewById<EditText>(R.id.edit).text.toString())
        assertEquals(listOf("宠物"), labels(again).drop(1))
        // The image grid holds the two photos plus one extra tile, hence the minus one.
        assertEquals(2, again.findViewById<RecyclerView>(R.id.addImgRecyclerView).adapter!!.itemCount - 1)
        click(again.findViewById(R.id.publish_btn))
        waitFor(40_000) { myDynamic(me, "E4 草稿")?.fileList?.size == 2 }
        // Publishing the draft removes the "DynDraft" entry.
        assertEquals(null, com.privetor.yidian.util.PrefsUtils.getDraftDyn(app, "DynDraft"))
    }

    @Test
    fun E5_trackRetryAndCancelPublishTasks() {
        val me = signedIn("13740000501", "发布五")
        val main = start<MainActivity>()
        val kept = listOf(photo("e5-a"), photo("e5-b"))
        // Keeps the photo bytes so the files can be rewritten before the retry.
        val bytes = kept.map { File(it.realPath).readBytes() }
        for ((media, text) in listOf(kept to "E5 重试", listOf(photo("e5-c")) to "E5 取消")) {
            val screen = openPublish(main, *media.toTypedArray())
            chooseLabels(screen, "摄影")
            type(screen, text)
            click(screen.findViewById(R.id.publish_btn))
            // Deleting the files right after publish makes both tasks fail; the wait below expects
            // `failedType` 2 for each.
            media.forEach { File(it.realPath).delete() } // gone from the gallery before the upload
        }
        waitFor(30_000) { ConstantCache.list.size == 2 && ConstantCache.list.all { it.failedType == 2 } }
        val tasks = start<TaskManagerActivity>() // nothing in the app opens it
        val list = tasks.findViewById<ViewGroup>(R.id.taskRecyclerView)
        assertEquals(listOf("发布失败,请重试", "发布失败,请重试"), views(list, R.id.task_state_tv).map { (it as TextView).text.toString() })
        // Cancelling removes the task from the queue and its row from the list.
        click(row(list, "E5 取消").findViewById(R.id.cancel_btn))
        assertEquals(listOf("E5 重试"), ConstantCache.list.map { it.preSourceData.draftDynData.publishDyn.content })
        assertTrue("E5 取消" !in texts(list))
        // Puts the photos back with their original bytes, so the retry can upload them.
        kept.forEachIndexed { i, m -> File(m.realPath).writeBytes(bytes[i]) } // back in the gallery
        click(row(list, "E5 重试").findViewById(R.id.repeat_btn))
        // A retried task shows "发布中" at once, before it finishes.
        assertTrue(views(list, R.id.task_state_tv).single().let { (it as TextView).text.startsWith("发布中") })
        waitFor(40_000) { ConstantCache.list.isEmpty() && myDynamic(me, "E5 重试")?.fileList?.size == 2 }
        // The cancelled post either does not exist on the server or has no sources; both read as
        // 0.
        assertEquals(0, myDynamic(me, "E5 取消")?.fileList?.size ?: 0)
    }

    @Test
    fun E3_chooseACircleLabelsAndAPlace() {
        val me = signedIn("13740000301", "发布三")
        // The user joins the circle first, because the circle list offers only joined circles.
        val football = me.call { getSearchCircle("周末足球", 10) }.ok()!!.first { it.name == "周末足球" }
        me.call { addCircle(football.circleId) }.ok()
        // Grants the location permissions up front, so the place sheet can read the location set
        // below.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
        System.setProperty("location.lat", "39.9334"); System.setProperty("location.lng", "116.4551"); System.setProperty("location.city", "北京市")
        try {
            val main = start<MainActivity>()
            val screen = openPublish(main, photo("e3-a"))
            // the circle: among the joined ones
            click(screen.findViewById(R.id.circle_layout))
            val circles = next<ActCircleList>(screen)
            waitFor { "周末足球" in texts(circles.window.decorView) }
            click(row(circles.findViewById(R.id.mRecyclerView), "周末足球"))
            assertEquals("周末足球", screen.findViewById<TextView>(R.id.circle_name_tv).text.toString())
            // the labels: one recommended, one new (no label of that name yet)
            click(screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0))
            val sheet = (screen.supportFragmentManager.findFragmentByTag("FgSelectLabel") as DialogFragment).requireView()
            waitFor { views(sheet.findViewById(R.id.recommend_label_layout), R.id.sub_label_tv).isNotEmpty() }
            click(views(sheet.findViewById(R.id.recommend_label_layout), R.id.sub_label_tv).first { (it as TextView).text == "# 日常" }.parent as View)
            // Searching a name no label has fills the "create" area with exactly one entry, the
            // new label.
            sheet.findViewById<EditText>(R.id.search_edit).apply { setText("E3新标签"); onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) }
            settle()
            click(views(sheet.findViewById(R.id.create_label_flayout), R.id.sub_label_tv).single().parent as View)
            click(sheet.findViewById(R.id.sure_label_tv))
            assertEquals(listOf("日常", "E3新标签"), labels(screen).drop(1))
            // the place: the places near this device's fix
            click(screen.findViewById(R.id.location_layout))
            val places = (screen.supportFragmentManager.findFragmentByTag("FgSelectLocation") as DialogFragment).requireView()
            waitFor { "三里屯" in texts(places.findViewById(R.id.location_recycler)) }
            click(row(places.findViewById(R.id.location_recycler), "三里屯"))
            click(places.findViewById(R.id.sure_location_tv))
            assertEquals("三里屯", screen.findViewById<TextView>(R.id.location_name_tv).text.toString())
            type(screen, "E3 圈子标签地点")
            click(screen.findViewById(R.id.publish_btn))
            waitFor(40_000) { myDynamic(me, "E3 圈子标签地点")?.fileList?.size == 1 }
            val dyn = myDynamic(me, "E3 圈子标签地点")!!
            assertEquals(football.circleId, dyn.circleId)
            assertEquals(listOf("日常", "E3新标签"), dyn.labelList!!.map { it.name })
            assertEquals("三里屯", dyn.location)
            // Publishing created the new label on the server, where search now finds it.
            assertTrue(me.call { getSearchLabel("E3新标签", 10) }.ok()!!.any { it.name == "E3新标签" })
        } finally {
            // System properties are process-wide, so they are cleared even when an assertion
            // fails.
            listOf("location.lat", "location.lng", "location.city").forEach { System.clearProperty(it) }
        }
    }

    /** Rules of the publish screen: a post needs a real label and at least one photo or video. */
    @Test
    fun publishIsRefusedWithoutALabelOrWithoutMedia() {
        signedIn("13740000601", "发布规则一")
        val screen = openPublish(start<MainActivity>(), photo("r1"))
        // Without a label, publish only shows a toast and the screen stays open.
        click(screen.findViewById(R.id.publish_btn))
        assertEquals("请选择标签", toast())
        assertFalse(screen.isFinishing)
        chooseLabels(screen, "日常")
        // Removes the only photo through its delete icon.
        click(views(screen.findViewById(R.id.addImgRecyclerView), R.id.ivDel).single())
        click(screen.findViewById(R.id.publish_btn))
        assertEquals("请添加图片或视频", toast())
        assertFalse(screen.isFinishing)
        // Neither refused publish put a task in the queue.
        assertTrue(ConstantCache.list.isEmpty())
    }

    /** Rules of the label sheet: at most one running activity's label, at most five labels. */
    @Test
    fun labelSheetTakesOneActivityLabelAndAtMostFive() {
        signedIn("13740000602", "发布规则二")
        val screen = openPublish(start<MainActivity>(), photo("r2"))
        click(screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0))
        val sheet = (screen.supportFragmentManager.findFragmentByTag("FgSelectLabel") as DialogFragment).requireView()
        fun pick(layout: Int, name: String) = click(views(sheet.findViewById(layout), R.id.sub_label_tv).first { (it as TextView).text == "# $name" }.parent as View)
        // Waits for at least six recommended labels, one activity label plus the five picked
        // later.
        waitFor { views(sheet.findViewById(R.id.recommend_label_layout), R.id.sub_label_tv).size >= 6 }
        pick(R.id.recommend_label_layout, "夏日随手拍")
        sheet.findViewById<EditText>(R.id.search_edit).apply { setText("春节故事"); onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) }
        settle()
        // A second activity label, found by search, is refused with a toast.
        pick(R.id.about_label_flayout, "春节故事")
        assertEquals("只能添加一个活动标签", toast())
        for (name in listOf("日常", "旅行", "美食", "摄影")) pick(R.id.recommend_label_layout, name)
        // A sixth label is refused, and the five already held are kept.
        pick(R.id.recommend_label_layout, "运动")
        assertEquals("最多添加5个标签", toast())
        click(sheet.findViewById(R.id.sure_label_tv))
        // With five labels no "add label" tile remains, so the list is compared without dropping
        // its first entry.
        assertEquals(listOf("夏日随手拍", "日常", "旅行", "美食", "摄影"), labels(screen))
    }

    /** Five recommended labels, the most a post takes, are all published. */
    @Test
    fun fiveRecommendedLabelsAreAllPublished() {
        val me = signedIn("13740000604", "发布规则四")
        val screen = openPublish(start<MainActivity>(), photo("r4"))
        chooseLabels(screen, "日常", "旅行", "美食", "摄影", "运动")
        type(screen, "R4 五个标签")
        click(screen.findViewById(R.id.publish_btn))
        waitFor(40_000) { myDynamic(me, "R4 五个标签")?.fileList?.size == 1 }
        assertEquals(listOf("日常", "旅行", "美食", "摄影", "运动"), myDynamic(me, "R4 五个标签")!!.labelList!!.map { it.name })
    }

    /** A post the server refuses to create is marked as failed at creation, and a retry creates it again. */
    @Test
    fun aRefusedCreationIsRetriedFromTheStart() {
        val me = signedIn("13740000603", "发布规则三")
        val football = me.call { getSearchCircle("周末足球", 10) }.ok()!!.first { it.name == "周末足球" }
        me.call { addCircle(football.circleId) }.ok()
        val main = start<MainActivity>()
        val screen = openPublish(main, photo("r3"))
        click(screen.findViewById(R.id.circle_layout))
        val circles = next<ActCircleList>(screen)
        waitFor { "周末足球" in texts(circles.window.decorView) }
        click(row(circles.findViewById(R.id.mRecyclerView), "周末足球"))
        chooseLabels(screen, "运动")
        type(screen, "R3 圈内动态")
        // Leaving the circle after choosing it makes the server refuse the post when it is
        // created.
        me.call { outCircle(football.circleId) }.ok() // left the circle meanwhile: the server refuses the post
        click(screen.findViewById(R.id.publish_btn))
        val tasks = start<TaskManagerActivity>()
        val list = tasks.findViewById<ViewGroup>(R.id.taskRecyclerView)
        waitFor(20_000) { "发布失败,请重试" in texts(list) }
        // A refused creation is marked with `failedType` 1, unlike the failed uploads in E5, which
        // are marked 2.
        assertEquals(1, ConstantCache.list.single().failedType)
        me.call { addCircle(football.circleId) }.ok()
        // After rejoining, the retry creates the post again, and the queue empties once its single
        // source is stored.
        click(row(list, "R3 圈内动态").findViewById(R.id.repeat_btn))
        waitFor(40_000) { ConstantCache.list.isEmpty() && myDynamic(me, "R3 圈内动态")?.fileList?.size == 1 }
    }
}
