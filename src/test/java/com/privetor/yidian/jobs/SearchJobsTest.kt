package com.privetor.yidian.jobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.privetor.yidian.R
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.member
import com.privetor.yidian.next
import com.privetor.yidian.row
import com.privetor.yidian.settle
import com.privetor.yidian.signInHere
import com.privetor.yidian.start
import com.privetor.yidian.texts
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.dynamic.label.ActLabelDetail
import com.privetor.yidian.ui.dynamic.publish.NewPublishDynamicActivity
import com.privetor.yidian.ui.search.SearchActivity
import com.privetor.yidian.ui.search.SearchTypeActivity
import com.privetor.yidian.ui.search.SearchTypeListActivity
import com.privetor.yidian.views
import com.privetor.yidian.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Search (J1–J3): the search screens and the label page against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {

    /**
     * After the click, settle runs the work that is already queued. Advancing the main looper by
     * 50 ms then also runs any posts delayed within that window, so the screen shows the click's
     * effect before the caller looks at it.
     */
    private fun click(v: View) {
        Thread.sleep(550) // the lazy-click gate drops a second click within 500 ms
        v.performClick()
        settle()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
    }

    /** A search screen whose lifecycle the test drives (its history is written when it stops). */
    private fun searchScreen() = org.robolectric.Robolectric.buildActivity(SearchActivity::class.java).setup().also { settle() }

    /** Leaves the screen as the back key does: paused, stopped, destroyed. */
    private fun close(screen: org.robolectric.android.controller.ActivityController<SearchActivity>) {
        // finish() only marks the activity as finishing; the controller calls after it are what
        // run onPause, onStop and onDestroy in that order.
        screen.get().finish()
        screen.pause().stop().destroy()
        settle()
    }

    /** Types [text] into the search box and presses the keyboard's search key. */
    private fun search(screen: Activity, text: String) {
        // The box's editor action is fired directly with IME_ACTION_SEARCH, so the screen's
        // editor-action listener runs as if the keyboard key had been pressed, without any IME
        // being involved.
        val box = screen.findViewById<EditText>(R.id.search_tv)
        box.setText(text)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
    }

    @Test
    fun J1_searchEverythingWithHistoryAndHotLabels() {
        // Both names contain the query used below, and so does the dynamic published by the first
        // member; the signed-in searcher is created after them.
        val a = member("13740001101", "足球小将甲")
        member("13740001102", "足球小将乙")
        a.publish("J1 今晚踢足球")
        Client().member("13740001103", "搜索者一").signInHere()
        val main = start<MainActivity>()
        click(main.findViewById(R.id.search_layout))
        // The SearchActivity is built from the intent MainActivity recorded, not started by
        // Robolectric, so the test keeps its controller and can close it later.
        val controller = org.robolectric.Robolectric.buildActivity(SearchActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val screen = controller.get().also { settle() }
        // runCatching swallows a timeout here, so that if the wait fails the assertion below
        // reports the texts actually shown.
        runCatching { waitFor { texts(screen.findViewById(R.id.label_layout)).isNotEmpty() } }
        val hot = texts(screen.findViewById(R.id.label_layout))
        assertTrue(hot.toString(), "# 日常" in hot)
        search(screen, "足球")
        val results = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.search_recycler)
        // The circle name waited for is not created by this test.
        runCatching { waitFor { "周末足球" in texts(results) } }
        val shown = texts(results)
        assertTrue(shown.toString(), "相关圈子" in shown && "周末足球" in shown)
        // the sections below the first screenful, as the list holds them
        val sections = ((results.adapter as com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter).innerAdapter as com.privetor.yidian.adapter.SearchAdapter).mVisitable
        // Only the SearchType entries are section headers; they must appear in this order, with
        // the user and dynamic lists between them.
        assertEquals(listOf("相关圈子", "相关用户", "相关动态"), sections.filterIsInstance<com.privetor.yidian.model.bean.SearchType>().map { it.title })
        // Exactly one user-list model is expected, and it must hold both seeded members, in any
        // order.
        assertEquals(setOf("足球小将甲", "足球小将乙"), sections.filterIsInstance<com.privetor.yidian.model.bean.SearchUserListModel>().single().userModelList.map { it.name }.toSet())
        assertTrue(sections.filterIsInstance<com.privetor.yidian.model.bean.SearchDynListModel>().single().dynModel.any { it.content == "J1 今晚踢足球" })
        // search_layout holds one history chip per query; after the first search it holds exactly
        // that query.
        assertEquals(listOf("足球"), texts(screen.findViewById(R.id.search_layout)))
        search(screen, "小将")
        // A new query is added after the earlier ones, so the list runs from oldest to newest.
        assertEquals(listOf("足球", "小将"), texts(screen.findViewById(R.id.search_layout)))
        // the history outlives the screen; clearing it empties it for the next one too
        close(controller)
        val again = searchScreen()
        // The second screen reads the history written when the first one stopped.
        assertEquals(listOf("足球", "小将"), texts(again.get().findViewById(R.id.search_layout)))
        click(again.get().findViewById(R.id.del_history_iv))
        // The click helper has already settled, so the chips are gone by the time they are read.
        assertEquals(emptyList<String>(), texts(again.get().findViewById(R.id.search_layout)))
        close(again)
        // A third screen started without a controller also shows no history, which proves the
        // clearing was stored and not only removed from the view.
        assertEquals(emptyList<String>(), texts(start<SearchActivity>().findViewById(R.id.search_layout)))
    }

    @Test
    fun J2_searchUsersOnly() {
        val b = member("13740001201", "寻人甲星")
        member("13740001202", "寻人乙星")
        Client().member("13740001203", "寻人者").signInHere()
        // Starts the search screen directly rather than from the main screen.
        val search = start<SearchActivity>()
        click(search.findViewById(R.id.user_type_tv))
        // next<> takes the activity the search screen just started, here the user-only search
        // screen.
        val type = next<SearchTypeActivity>(search)
        search(type, "寻人")
        // Searching on the type screen starts the result list screen, whose title names the user
        // section.
        val screen = next<SearchTypeListActivity>(type)
        assertEquals("相关用户", screen.findViewById<TextView>(R.id.title_tv).text.toString())
        val list = screen.findViewById<ViewGroup>(R.id.search_recycler)
        waitFor { "寻人乙星" in texts(list) }
        val shown = texts(list)
        // The signed-in member's name also matches the query, yet it must not be listed among the
        // results.
        assertTrue(shown.toString(), "寻人甲星" in shown && "寻人者" !in shown)
        click(row(list, "寻人甲星"))
        val user = shadowOf(screen).nextStartedActivity
        // The started intent must carry the tapped member's userId; the default of 0 would fail
        // the comparison.
        assertEquals(b.userId, user.getLongExtra("userId", 0))
    }

    @Test
    fun J3_labelPageWithItsActivityAndPublishingWithTheLabel() {
        // Both members publish under the same label from Client.label(7), which makes two
        // participants on its page.
        member("13740001301", "夏日甲").publish("J3 海边", listOf(Client.label(7)))
        member("13740001302", "夏日乙").publish("J3 西瓜", listOf(Client.label(7)))
        val me = Client().member("13740001303", "夏日丙").signInHere()
        // a label chip on a dynamic found by search opens the label's page
        val search = start<SearchActivity>()
        click(search.findViewById(R.id.dyn_type_tv))
        val type = next<SearchTypeActivity>(search)
        search(type, "J3")
        val found = next<SearchTypeListActivity>(type)
        val rows = found.findViewById<ViewGroup>(R.id.search_recycler)
        // The chip text has "# " with a space in front of the label name, whereas the page header
        // below has no space.
        waitFor { views(rows, R.id.sub_label_tv).any { (it as TextView).text == "# 夏日随手拍" } }
        click(views(rows, R.id.sub_label_tv).first { (it as TextView).text == "# 夏日随手拍" })
        val page = next<ActLabelDetail>(found)
        // act_time_tv is filled in only once the label's details have loaded, so an empty text
        // means the page is still waiting.
        waitFor { page.findViewById<TextView>(R.id.act_time_tv)?.text?.isNotEmpty() == true }
        assertEquals("#夏日随手拍", page.findViewById<TextView>(R.id.label_name_tv).text.toString())
        // The count reads 2 because the two seeded members each published under the label.
        assertTrue(page.findViewById<TextView>(R.id.act_time_tv).text.endsWith("2人参加"))
        val list = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter as com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
        // The page's list is read from its inner SquareNewAdapter and must come to hold both
        // seeded dynamics.
        waitFor { (list.innerAdapter as com.privetor.yidian.adapter.SquareNewAdapter).dataList.map { it.content }.containsAll(listOf("J3 海边", "J3 西瓜")) }
        click(page.findViewById(R.id.publish_btn))
        // The picker's result listener is called directly with one fake photo, standing in for a
        // confirmed choice.
        PictureSelectionConfig.listener.onResult(mutableListOf(photo(page, "j3")))
        val publish = next<NewPublishDynamicActivity>(page) // the latest started: the publish screen, over the picker
        // Once the first entry is dropped, the publish screen's label list holds only the page's
        // label, already chosen.
        assertEquals(listOf("夏日随手拍"), (publish.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter as com.privetor.yidian.adapter.LabelAdapter).dataList!!.drop(1).map { it.name })
        publish.findViewById<EditText>(R.id.edit).setText("J3 我的夏天")
        click(publish.findViewById(R.id.publish_btn))
        // Publishing finishes in the background, so the test polls the label's dynamic list, with
        // a longer wait, until the new text shows up with exactly one attached file.
        waitFor(40_000) { me.call { getLabelDynList(7, 1, 50) }.ok()!!.any { it.content == "J3 我的夏天" && it.fileList.size == 1 } }
    }

    /**
     * Builds a LocalMedia backed by a real file in the activity's cache. The file holds the name's
     * bytes followed by 2048 padding bytes, so it is never empty and differs from one name to the
     * next.
     */
    private fun photo(context: Activity, name: String) = LocalMedia().apply {
        val f = File(context.cacheDir, "$name.jpg").apply { writeBytes(name.toByteArray() + ByteArray(2048)) }
        path = f.path; realPath = f.path; mimeType = "image/jpeg"; width = 40; height = 30
    }

    /** A search that finds nothing says so; the history keeps the ten latest searches, each once. */
    @Test
    fun searchWithoutResultsAndTheHistoryLimit() {
        Client().member("13740001401", "搜索规则").signInHere()
        val controller = searchScreen()
        val screen = controller.get()
        search(screen, "无此内容zz")
        // Advances the clock 600 ms so that a delayed empty-result prompt gets its turn.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        assertEquals("没有搜索到相关内容", screen.findViewById<TextView>(R.id.tvPromptText).text.toString())
        // Ten distinct queries fill the history, and then "词5" is searched again.
        for (i in 1..10) search(screen, "词$i")
        search(screen, "词5")
        close(controller)
        // After 11 searches the history still holds ten entries, in first-search order. The repeat
        // neither adds a second "词5" nor moves it to the end, and none of the ten is dropped.
        assertEquals((1..10).map { "词$it" }, texts(start<SearchActivity>().findViewById(R.id.search_layout)))
    }

    /** A label whose activity has ended shows it ended and offers no publishing. */
    @Test
    fun anEndedActivityOffersNoPublishing() {
        Client().member("13740001402", "标签规则").signInHere()
        val from = start<SearchActivity>()
        // Opens the label page directly through the router instead of reaching it from a search.
        com.privetor.yidian.router.RouteManager.instance.toActLabelDetail(from, "春节故事", 8, 3)
        val page = next<ActLabelDetail>(from)
        waitFor { page.findViewById<TextView>(R.id.act_time_tv)?.text?.isNotEmpty() == true }
        assertEquals("已结束", page.findViewById<TextView>(R.id.act_time_tv).text.toString())
        val publish = page.findViewById<TextView>(R.id.publish_btn)
        assertEquals("已结束", publish.text.toString())
        // When the activity has ended, the publish button shows the ended text and is disabled, so
        // a click on it cannot start publishing.
        assertFalse(publish.isEnabled)
    }
}
