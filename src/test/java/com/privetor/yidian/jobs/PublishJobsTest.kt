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
import com.privetor.yidian.idleUntil
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.settle
import com.privetor.yidian.signInHere
import com.privetor.yidian.start
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.circle.ActCircleList
import com.privetor.yidian.ui.dynamic.publish.NewPublishDynamicActivity
import com.privetor.yidian.ui.dynamic.publish.TaskManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Publishing (E1–E5): the publish screen, the background work chain, the object store and the VOD stand-in. */
@RunWith(RobolectricTestRunner::class)
class PublishJobsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The publish queue lives in memory for the process, as a fresh start of the app would find it: empty. */
    @Before
    fun emptyQueue() = ConstantCache.list.clear()

    private fun member(mobile: String, name: String) = Client().member(mobile, name).signInHere()

    /** A photo in the gallery: a file of its own bytes (the upload names it by their MD5). */
    private fun photo(name: String) = LocalMedia().apply {
        val f = File(app.cacheDir, "$name.jpg").apply { writeBytes(name.toByteArray() + ByteArray(2048)) }
        path = f.path; realPath = f.path; mimeType = "image/jpeg"; width = 40; height = 30
    }

    private fun views(v: View, id: Int): List<View> =
        (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), id) } else emptyList()) + listOfNotNull(v.takeIf { it.id == id })

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper, frames included, until [done] holds. */
    private fun waitFor(ms: Long = 5000, done: () -> Boolean): Unit =
        idleUntil(ms) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); done() }

    private fun click(v: View) {
        Thread.sleep(550) // the lazy-click gate drops a second click within 500 ms
        v.performClick()
        settle()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
    }

    private inline fun <reified A : Activity> next(from: Activity): A = start(shadowOf(from).nextStartedActivity)

    /** Picks [names] among the recommended labels of the label sheet and confirms. */
    private fun chooseLabels(screen: FragmentActivity, vararg names: String) {
        click(screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0))
        val sheet = (screen.supportFragmentManager.findFragmentByTag("FgSelectLabel") as DialogFragment).requireView()
        waitFor { views(sheet, R.id.sub_label_tv).size >= names.size }
        for (name in names) views(sheet.findViewById(R.id.recommend_label_layout), R.id.sub_label_tv)
            .first { (it as TextView).text == "# $name" }.let { click(it.parent as View) }
        click(sheet.findViewById(R.id.sure_label_tv))
    }

    /** The labels the publish screen holds (its first tile is the "add label" one while fewer than five). */
    private fun labels(screen: Activity): List<String?> =
        (screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as com.privetor.yidian.adapter.LabelAdapter).dataList!!.map { it.name }

    private fun myDynamic(me: Client, content: String): SquareModel? =
        me.call { getMineDyn(me.userId, 1, 50) }.ok().firstOrNull { it.content == content }

    /** From the square's "+": the picker hands back [media], the publish screen opens with them. */
    private fun openPublish(main: MainActivity, vararg media: LocalMedia): NewPublishDynamicActivity {
        click(main.findViewById(R.id.add_dyn_layout))
        // the gallery is the host's: the picker hands back the items chosen
        PictureSelectionConfig.listener.onResult(media.toMutableList())
        val publish = shadowOf(main).nextStartedActivity // the latest started: the publish screen, over the picker
        shadowOf(main).nextStartedActivity
        return start(publish)
    }

    private fun type(screen: Activity, text: String) = screen.findViewById<EditText>(R.id.edit).setText(text)

    private fun get(me: Client, url: String): ByteArray =
        me.http.newCall(okhttp3.Request.Builder().url(if (url.startsWith("http")) url else System.getProperty("cdn.media.url") + url).build()).execute().body!!.bytes()

    @Test
    fun E4_saveADraftOnLeavingAndResumeIt() {
        val me = member("13740000401", "发布四")
        val main = start<MainActivity>()
        val screen = openPublish(main, photo("e4-a"), photo("e4-b"))
        chooseLabels(screen, "宠物")
        type(screen, "E4 草稿")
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
        assertEquals(2, again.findViewById<RecyclerView>(R.id.addImgRecyclerView).adapter!!.itemCount - 1)
        click(again.findViewById(R.id.publish_btn))
        waitFor(40_000) { myDynamic(me, "E4 草稿")?.fileList?.size == 2 }
        assertEquals(null, com.privetor.yidian.util.PrefsUtils.getDraftDyn(app, "DynDraft"))
    }

    /** The row (the direct child of [list]) that shows [text]. */
    private fun row(list: ViewGroup, text: String): View = (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }

    private fun toast(): String = ShadowToast.getTextOfLatestToast() ?: texts(ShadowToast.getLatestToast()!!.view!!).joinToString()

    /** Rules of the publish screen: a post needs a real label and at least one photo or video. */
    @Test
    fun publishIsRefusedWithoutALabelOrWithoutMedia() {
        member("13740000601", "发布规则一")
        val screen = openPublish(start<MainActivity>(), photo("r1"))
        click(screen.findViewById(R.id.publish_btn))
        assertEquals("请选择标签", toast())
        assertFalse(screen.isFinishing)
        chooseLabels(screen, "日常")
        click(views(screen.findViewById(R.id.addImgRecyclerView), R.id.ivDel).single())
        click(screen.findViewById(R.id.publish_btn))
        assertEquals("请添加图片或视频", toast())
        assertFalse(screen.isFinishing)
        assertTrue(ConstantCache.list.isEmpty())
    }

    /** Rules of the label sheet: at most one running activity's label, at most five labels. */
    @Test
    fun labelSheetTakesOneActivityLabelAndAtMostFive() {
        member("13740000602", "发布规则二")
        val screen = openPublish(start<MainActivity>(), photo("r2"))
        click(screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0))
        val sheet = (screen.supportFragmentManager.findFragmentByTag("FgSelectLabel") as DialogFragment).requireView()
        fun pick(layout: Int, name: String) = click(views(sheet.findViewById(layout), R.id.sub_label_tv).first { (it as TextView).text == "# $name" }.parent as View)
        waitFor { views(sheet.findViewById(R.id.recommend_label_layout), R.id.sub_label_tv).size >= 6 }
        pick(R.id.recommend_label_layout, "夏日随手拍")
        sheet.findViewById<EditText>(R.id.search_edit).apply { setText("春节故事"); onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) }
        settle()
        pick(R.id.about_label_flayout, "春节故事")
        assertEquals("只能添加一个活动标签", toast())
        for (name in listOf("日常", "旅行", "美食", "摄影")) pick(R.id.recommend_label_layout, name)
        pick(R.id.recommend_label_layout, "运动")
        assertEquals("最多添加5个标签", toast())
        click(sheet.findViewById(R.id.sure_label_tv))
        assertEquals(listOf("夏日随手拍", "日常", "旅行", "美食", "摄影"), labels(screen))
    }

}
