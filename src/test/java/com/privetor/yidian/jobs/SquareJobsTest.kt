/*
 * Drives the three pages of the square tab from MainActivity: the recommended card stack, the
 * newest list and the followed list, each reached through FgSquare's pager and its fragments list.
 * Tests seed members and dynamics through Client, sign one member in, work the UI with clicks,
 * synthetic swipes and long presses, and then compare what the rows show with what the server
 * reports for the same dynamic. Helpers scroll a list to the row of a dynamic, open that row's
 * sheet, and move the card stack to a chosen card. The media test stands in for two outside
 * parties: it does the upload steps a publish worker would, and the system download service's
 * part, by hand.
 */
package com.privetor.yidian.jobs

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import cc.shinichi.library.view.ImagePreviewActivity
import cc.shinichi.library.view.helper.SubsamplingScaleImageViewDragClose
import com.privetor.yidian.R
import com.privetor.yidian.adapter.TalentRecommendAdapter
import com.privetor.yidian.allViews
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.forgetTheLastTap
import com.privetor.yidian.idleUntil
import com.privetor.yidian.member
import com.privetor.yidian.model.bean.post.PublishDynPostBean
import com.privetor.yidian.model.bean.post.PublishSourcePostBean
import com.privetor.yidian.model.livedata.DynPublishSuccessModel
import com.privetor.yidian.settle
import com.privetor.yidian.shownTexts
import com.privetor.yidian.signInHere
import com.privetor.yidian.start
import com.privetor.yidian.tap
import com.privetor.yidian.texts
import com.privetor.yidian.toast
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.waitFor
import com.privetor.yidian.ui.dynamic.publish.manager.work.worker.UploadFilePathWorker
import com.privetor.yidian.ui.dynamic.square.fragment.FgFollowedDyn
import com.privetor.yidian.ui.dynamic.square.fragment.FgNewRecommendDyn
import com.privetor.yidian.ui.dynamic.square.fragment.FgNewsetDyn
import com.privetor.yidian.ui.dynamic.square.fragment.FgSquare
import com.privetor.yidian.widget.video.BrowseVideoView
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import java.io.File
import java.time.Duration
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.ui.widget.DanmakuView
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The square feed (C1–C10), run from the square tab of the main screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SquareJobsTest {

    /** The double-tap guard keeps its last tap (on the looper's clock, which each test starts afresh) in a static. */
    @Before
    fun forgetTheLastTapBeforeEachTest() = forgetTheLastTap()

    /** The main screen on its square tab, with the tab's three pages. */
    private fun square(): FgSquare {
        // Waits 1500 ms after starting so that the tab's fragments are attached and have loaded,
        // then picks out the FgSquare among the activity's fragments.
        val main = start<MainActivity>()
        settle(1500)
        return main.supportFragmentManager.fragments.first { it is FgSquare } as FgSquare
    }

    /**
     * Switches the pager to the page and returns that fragment's view. The tests cast index 0 to
     * the recommended page, 1 to the newest page and 2 to the followed page.
     */
    private fun FgSquare.page(index: Int): View {
        requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = index
        settle(1500)
        return fragments[index].requireView()
    }

    /** Waits for the lazy-click gate (one click in 500 ms), clicks, and lets the answer arrive. */
    private fun click(v: View) = tap(v, 600)

    /** A finger drag upward over most of the card stack. */
    private fun swipe(stack: View) {
        // All the events share the down time t. Starting at 80% of the height, ten moves each rise
        // 7% of the height over 200 ms, and the finger lifts at t+400 at 10% of the height. On a
        // 1000 px stack the finger goes from 800 to 100.
        val t = SystemClock.uptimeMillis()
        val x = stack.width / 2f
        val y = stack.height * 0.8f
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) stack.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, MotionEvent.ACTION_MOVE, x, y - i * stack.height * 0.07f, 0))
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - stack.height * 0.7f, 0))
        // The clock is advanced 500 ms so that the card's swipe-out animation can finish, and
        // settle then lets the next page load when the stack runs low.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        settle(600)
    }

    /** Swipes cards away until one of [ids] is on top (later pages load as the stack runs low). */
    private fun FgNewRecommendDyn.swipeTo(stack: RecyclerView, ids: Collection<Long>): Long {
        val manager = stack.layoutManager as CardStackLayoutManager
        var swipes = 0
        // The loop compares the id of the model at topPosition, not the card's view. If
        // topPosition runs past the loaded list, the index fails.
        while (adapter.dataList!![manager.topPosition].dynamicId !in ids) {
            swipe(stack)
            // The 60th swipe that does not reach one of the ids fails the check.
            check(++swipes < 60)
        }
        return adapter.dataList!![manager.topPosition].dynamicId
    }

    /** Every page of the recommended cards the server now holds for this user. */
    private fun Client.recommended(): List<Long> {
        val all = mutableListOf<Long>()
        while (true) {
            // The page number is the count read so far divided by 10, starting at 0: 23 cards are
            // read as pages 0, 1 and 2 of 10, 10 and 3 cards. A total that is an exact multiple of
            // 10 ends on an empty page.
            val page = call { getSquareList(all.size / 10) }.ok()
            all += page.map { it.dynamicId }
            if (page.size < 10) return all
        }
    }

    private fun topCard(stack: RecyclerView): View {
        val manager = stack.layoutManager as CardStackLayoutManager
        // The card at topPosition must already be laid out, or the !! fails.
        return manager.findViewByPosition(manager.topPosition)!!
    }

    /**
     * Reads DanmakuView's private "pending" and "shown" lists through reflection, pending first.
     * An entry is either a BaseDanmaku or an object holding one in its "danmaku" field; each is
     * mapped to its text.
     */
    @Suppress("UNCHECKED_CAST")
    private fun danmaku(view: DanmakuView): List<String> = listOf("pending", "shown").flatMap { name ->
        val f = DanmakuView::class.java.getDeclaredField(name).apply { isAccessible = true }
        (f.get(view) as List<Any>).map { (if (it is BaseDanmaku) it else it.javaClass.getDeclaredField("danmaku").apply { isAccessible = true }.get(it) as BaseDanmaku).text.toString() }
    }

    @Test
    fun C1_recommendedCardsPageOnAndASwipedCardIsRecorded() {
        val a = member("13720000011", "卡片甲")
        val b = member("13720000012", "卡片乙")
        // Twelve cards are published, those at even indexes by a and those at odd indexes by b;
        // their ids are kept in order.
        val mine = (0 until 12).map { (if (it % 2 == 0) a else b).publish("C1卡片$it") }
        val me = member("13720000010", "看卡片").signInHere()
        val rec = square().fragments[0] as FgNewRecommendDyn
        val stack = rec.requireView().findViewById<RecyclerView>(R.id.card_stack_view)
        val ids = { rec.adapter.dataList!!.map { it.dynamicId } }
        val manager = stack.layoutManager as CardStackLayoutManager
        val seen = mutableListOf<Long>()
        var swipes = 0
        // Swiping continues until the adapter holds all twelve cards and the top position has
        // reached 11, which forces at least one page past the first ten.
        while (!ids().containsAll(mine) || manager.topPosition < 11) {
            val model = rec.adapter.dataList!![manager.topPosition]
            // The card on top must show the content of the model at the same position.
            assertTrue(model.content!! in texts(topCard(stack)))
            seen += model.dynamicId
            swipe(stack)
            // Each swipe must move the top by exactly one, so topPosition always equals the number
            // of cards seen.
            assertTrue("swipe ${++swipes} did not move the stack", manager.topPosition == seen.size)
            check(swipes < 40)
        }
        assertTrue(ids().size > 10)
        // The pages loaded one after another must hold no dynamic twice.
        assertEquals(ids().distinct(), ids())
        val first = seen.first { it in mine }
        // The first of this test's own cards to be swiped away must be gone from the server's
        // recommendations.
        assertFalse(first in me.recommended())
    }

    @Test
    fun C2_quickCommentOnACardKeepsTheDraftAndFliesAsDanmaku() {
        val a = member("13720000021", "评论甲")
        val ids = listOf(a.publish("C2第一张"), a.publish("C2第二张"))
        member("13720000020", "评论者").signInHere()
        val rec = square().fragments[0] as FgNewRecommendDyn
        val stack = rec.requireView().findViewById<RecyclerView>(R.id.card_stack_view)
        // Brings one of the two new cards to the top.
        val dynId = rec.swipeTo(stack, ids)
        val card = topCard(stack)
        click(card.findViewById(R.id.commentNumTv))
        var sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.editComment).setText("写了一半")
        // The sheet is dismissed without sending anything; the next sheet must show the text typed
        // here.
        sheet.dismiss()
        settle()
        click(card.findViewById(R.id.commentNumTv))
        sheet = ShadowDialog.getLatestDialog()
        val edit = sheet.findViewById<EditText>(R.id.editComment)
        assertEquals("写了一半", edit.text.toString())
        edit.setText("好看的照片呀呀呀呀真不错")
        click(sheet.findViewById(R.id.publish_btn))
        // After a comment is sent, the draft is emptied, so the next sheet opens blank.
        settle(1000)
        click(card.findViewById(R.id.commentNumTv))
        sheet = ShadowDialog.getLatestDialog()
        assertEquals("", sheet.findViewById<EditText>(R.id.editComment).text.toString())
        sheet.findViewById<EditText>(R.id.editComment).setText("再来一条")
        click(sheet.findViewById(R.id.publish_btn))
        settle(1000)
        // The card's comment counter reflects both comments sent.
        assertEquals("2条评论", card.findViewById<TextView>(R.id.commentNumTv).text.toString())
        // The 12-character comment flies cut to its first ten characters plus "...". Sorting and
        // then reversing puts both texts in a fixed order whatever the order they were shown in.
        assertEquals(listOf("好看的照片呀呀呀呀真...", "再来一条"), danmaku(rec.requireView().findViewById(R.id.danmuView)).sorted().reversed())
        val comments = a.call { getCommentList(dynId, 1, 1, 20) }.ok()!!.map { it.content }
        // The server stores both comments in full, not the shortened danmaku text.
        assertEquals(setOf("好看的照片呀呀呀呀真不错", "再来一条"), comments.toSet())
    }

    @Test
    fun C3_newestShowsNewDynamicsAndMyNewPostOnTop() {
        val a = member("13720000031", "最新甲")
        val earlier = a.publish("C3较早")
        val later = a.publish("C3较晚")
        val me = member("13720000030", "发帖人").signInHere()
        val sq = square()
        sq.page(1)
        val newest = sq.fragments[1] as FgNewsetDyn
        // The newest list is given a longer wait, up to 15 s, to hold both seeded dynamics.
        waitFor(15_000) { newest.adapter?.dataList?.map { it.dynamicId }?.containsAll(listOf(earlier, later)) == true }
        val ids = newest.adapter!!.dataList!!.map { it.dynamicId }
        // The later dynamic must come before the earlier one, so the list runs newest first.
        assertTrue(ids.indexOf(later) in 0 until ids.indexOf(earlier))
        assertTrue("C3较早" in texts(newest.row(earlier)))
        assertTrue("C3较晚" in texts(newest.row(later)))
        assertEquals(listOf("0"), shownTexts(newest.row(later), R.id.hot_people_tv)) // the like count beside the heart
        // Publishes through the API; the screen learns of the new post only through the LiveData
        // set below.
        val id = me.publish("C3我的新动态")
        // What the worker's postValue hands to the main thread, set there: a post a publish test's worker made just
        // before its test ended leaves LiveData's pending post dropped with that test's looper, and later posts wait on it.
        UploadFilePathWorker.successPushLiveData.value = DynPublishSuccessModel(me.call { getSquareDetail(id) }.ok()!!)
        // idleUntil runs the looper until the new dynamic is the first row.
        idleUntil { newest.adapter!!.dataList!!.first().dynamicId == id }
        assertEquals("发布成功", toast())
        assertTrue("C3我的新动态" in texts(newest.row(id)))
    }

    /** The row of a feed page that shows the dynamic [dynId], scrolled into view. */
    private fun row(list: RecyclerView, ids: List<Long>, dynId: Long, header: Int = 0): View {
        // header is the number of rows shown above the first dynamic; the followed page has one.
        // The row must be bound after scrolling, or the !! fails.
        val pos = ids.indexOf(dynId) + header
        list.scrollToPosition(pos)
        settle(300)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun FgNewsetDyn.row(dynId: Long) =
        row(requireView().findViewById(R.id.recyclerView), adapter!!.dataList!!.map { it.dynamicId }, dynId)

    /** Opens the sheet of a dynamic by another user from its "more" button. */
    private fun FgNewsetDyn.sheet(dynId: Long): android.app.Dialog {
        // The more button opens a dialog, taken as the latest one shown.
        click(row(dynId).findViewById(R.id.more_iv))
        return ShadowDialog.getLatestDialog()
    }

    /** Holds a finger on [v] past the long-press time. */
    private fun longPress(v: View, lift: Int = MotionEvent.ACTION_UP) {
        val t = SystemClock.uptimeMillis()
        // The finger goes down at (5, 5), and the clock is advanced 800 ms, beyond the long-press
        // timeout, before lift, an UP or a CANCEL, is sent at the current time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), lift, 5f, 5f, 0))
        settle()
    }

    @Test
    fun C4_followedDynamicsAndFollowingARecommendedUser() {
        val followed = member("13720000041", "已关注的人")
        val talent = member("13720000042", "推荐达人")
        // Five other members follow the talent, who is then looked up in the talent list below.
        listOf("13720000043", "13720000044", "13720000045", "13720000046", "13720000047").forEach { member(it, "粉丝").call { postFollowUser(talent.userId, 1) }.ok() }
        val fid = followed.publish("C4关注的动态")
        val tid = talent.publish("C4达人的动态")
        val me = member("13720000040", "关注者").signInHere()
        // The member follows only one author before the square opens.
        me.call { postFollowUser(followed.userId, 1) }.ok()
        val sq = square()
        val page = sq.page(2)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        val feed = sq.fragments[2] as FgFollowedDyn
        val ids = { feed.adapter!!.dataList!!.map { it.dynamicId } }
        // At first the followed feed holds only the followed author's dynamic; the talent's
        // dynamic is not there yet.
        assertEquals(listOf(fid), ids())
        assertTrue("C4关注的动态" in texts(row(list, ids(), fid, 1)))
        list.scrollToPosition(0)
        settle(300)
        val talents = feed.rootView!!.findViewById<RecyclerView>(R.id.talentRecycler)
        // The talent's position in TalentRecommendAdapter is looked up by userId rather than
        // assumed.
        val at = (0 until talents.adapter!!.itemCount).first { (talents.adapter as TalentRecommendAdapter).dataList!![it].userId == talent.userId }
        talents.scrollToPosition(at)
        settle(300)
        val item = talents.findViewHolderForAdapterPosition(at)!!.itemView
        assertTrue("推荐达人" in texts(item))
        click(item.findViewById(R.id.join_circle_btn))
        assertEquals("已关注", item.findViewById<TextView>(R.id.join_circle_btn).text.toString())
        // After the button is tapped, the server's followed feed includes the talent's dynamic.
        assertTrue(tid in me.call { getFollowDynList(1, 50) }.ok().map { it.dynamicId })
        // A pull-to-refresh reloads the feed, which then lists the talent's newer dynamic before
        // the older one.
        page.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
        settle(2000)
        assertEquals(listOf(tid, fid), ids())
        assertTrue("C4达人的动态" in texts(row(list, ids(), tid, 1)))
    }

    @Test
    fun C5_likeAndUnlikeACard() {
        val a = member("13720000051", "被赞者")
        val ids = listOf(a.publish("C5求赞"))
        val me = member("13720000050", "点赞者").signInHere()
        val rec = square().fragments[0] as FgNewRecommendDyn
        val stack = rec.requireView().findViewById<RecyclerView>(R.id.card_stack_view)
        rec.swipeTo(stack, ids)
        val card = topCard(stack)
        click(card.findViewById(R.id.fabulous_iv))
        // A like shows 1 on the card and sets goodStatus to 1 on the server.
        assertEquals("1", card.findViewById<TextView>(R.id.hot_people_tv).text.toString())
        assertEquals(1, me.call { getSquareDetail(ids[0]) }.ok()!!.goodStatus)
        click(card.findViewById(R.id.fabulous_iv))
        assertEquals("0", card.findViewById<TextView>(R.id.hot_people_tv).text.toString())
        val dyn = me.call { getSquareDetail(ids[0]) }.ok()!!
        assertEquals(0, dyn.goodStatus)
        // The second tap undoes the like, bringing both goodStatus and the like count back to 0.
        assertEquals(0, dyn.good)
    }

    @Test
    fun C6_superLikeFromTheNewestList() {
        val a = member("13720000061", "超赞甲")
        val fresh = a.publish("C6未赞过")
        val liked = a.publish("C6已点赞")
        val me = member("13720000060", "超赞者").signInHere()
        // The second dynamic already has a plain like before the screen opens.
        me.call { fabulousDyn(liked, 1) }.ok()
        val newest = square().let { it.page(1); it.fragments[1] as FgNewsetDyn }
        for (id in listOf(fresh, liked)) {
            // the finger slides off the heart: lifting it on the heart would also tap it (a plain like)
            longPress(newest.row(id).findViewById(R.id.fabulous_iv), MotionEvent.ACTION_CANCEL)
            assertEquals("1", newest.row(id).findViewById<TextView>(R.id.hot_people_tv).text.toString())
            val dyn = me.call { getSquareDetail(id) }.ok()!!
            // A super like shows as goodStatus 2 with a count of 1 in both cases: on the
            // already-liked dynamic it replaces the plain like rather than adding a second one.
            assertEquals(2, dyn.goodStatus)
            assertEquals(1, dyn.good)
        }
    }

    @Test
    fun C7_collectAndUncollect() {
        val a = member("13720000071", "收藏甲")
        val ids = listOf(a.publish("C7收藏一"), a.publish("C7收藏二"))
        val me = member("13720000070", "收藏者").signInHere()
        me.call { postFollowUser(a.userId, 1) }.ok()
        val sq = square()
        val newest = sq.let { it.page(1); it.fragments[1] as FgNewsetDyn }
        for (id in ids) {
            // The sheet shows the collect label until the dynamic is collected.
            var sheet = newest.sheet(id)
            assertEquals("收藏内容", sheet.findViewById<TextView>(R.id.store_btn).text.toString())
            click(sheet.findViewById(R.id.store_layout))
            assertEquals("已收藏", toast())
            assertEquals(1, me.call { getSquareDetail(id) }.ok()!!.collectStatus)
        }
        val sheet = newest.sheet(ids[0])
        assertEquals("取消收藏", sheet.findViewById<TextView>(R.id.store_btn).text.toString())
        click(sheet.findViewById(R.id.store_layout))
        assertEquals("已取消", toast())
        // Only the first dynamic was uncollected; the second stays collected.
        assertEquals(listOf(0, 1), ids.map { me.call { getSquareDetail(it) }.ok()!!.collectStatus })
        // the followed page (its talent header above the rows): the answer goes to the row acted on, the last one too
        val list = sq.page(2).findViewById<RecyclerView>(R.id.recyclerView)
        val followedRow = { id: Long -> row(list, (sq.fragments[2] as FgFollowedDyn).adapter!!.dataList.map { it.dynamicId }, id, 1) }
        // Uncollects the second dynamic from the followed page's own sheet.
        click(followedRow(ids[1]).findViewById(R.id.more_iv))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.store_layout))
        assertEquals("已取消", toast())
        click(followedRow(ids[0]).findViewById(R.id.fabulous_iv))
        // Only the liked row shows 1: read in the order second then first, the counts are "0" and
        // "1", so the like landed on the row that was tapped.
        assertEquals(listOf("0", "1"), ids.reversed().map { followedRow(it).findViewById<TextView>(R.id.hot_people_tv).text.toString() })
        assertEquals(1, me.call { getSquareDetail(ids[0]) }.ok()!!.goodStatus)
    }

    @Test
    fun C8_shieldAnAuthorAndTheirDynamicsLeave() {
        val a = member("13720000081", "被屏蔽")
        val b = member("13720000082", "没屏蔽")
        val shielded = listOf(a.publish("C8屏蔽一"), a.publish("C8屏蔽二"))
        val kept = b.publish("C8留下")
        val me = member("13720000080", "屏蔽者").signInHere()
        val newest = square().let { it.page(1); it.fragments[1] as FgNewsetDyn }
        // Shielding is started from the sheet of one dynamic, yet both of the author's dynamics
        // must disappear.
        click(newest.sheet(shielded[1]).findViewById(R.id.shield_layout))
        val left = newest.adapter!!.dataList!!.map { it.dynamicId }
        assertTrue(kept in left)
        assertTrue(shielded.none { it in left })
        assertFalse(texts(newest.requireView()).any { it.startsWith("C8屏蔽") })
        val server = me.call { getNewstDynList(1, 100) }.ok().map { it.dynamicId }
        // The server's newest list, up to 100 entries, also keeps the other author's dynamic and
        // drops both shielded ones.
        assertTrue(kept in server && shielded.none { it in server })
    }

    @Test
    fun C9_followAndUnfollowAnAuthor() {
        val a = member("13720000091", "作者甲")
        val ids = listOf(a.publish("C9一"), a.publish("C9二"))
        val me = member("13720000090", "粉丝甲").signInHere()
        val newest = square().let { it.page(1); it.fragments[1] as FgNewsetDyn }
        var sheet = newest.sheet(ids[0])
        // The sheet offers to follow the author, since the member does not follow them yet.
        assertEquals("关注TA", sheet.findViewById<TextView>(R.id.unfollow_tv).text.toString())
        click(sheet.findViewById(R.id.unfollow_layout))
        assertEquals("已关注", toast())
        // After the follow, the followed feed holds both of the author's dynamics, newest first.
        assertEquals(ids.reversed(), me.call { getFollowDynList(1, 50) }.ok().map { it.dynamicId }.filter { it in ids })
        sheet = newest.sheet(ids[1])
        // The sheet of the author's other dynamic now offers unfollowing, because following works
        // per author.
        assertEquals("取关TA", sheet.findViewById<TextView>(R.id.unfollow_tv).text.toString())
        click(sheet.findViewById(R.id.unfollow_layout))
        assertEquals("已取关", toast())
        // Unfollowing removes every dynamic of that author from the followed feed.
        assertTrue(me.call { getFollowDynList(1, 50) }.ok().none { it.dynamicId in ids })
    }

    /** Publishes a video dynamic as the publish workers do: add, VOD upload auth, PUT the file, attach its videoId. */
    private fun Client.publishVideo(content: String): Long {
        val bean = PublishDynPostBean(null, null, null, 0, null, content, listOf(Client.label(1)), null, null, null, null, 1, 3, userId)
        // The new dynamic's id comes back in the response's data and is turned into a Long.
        val id = service.publishNewDyn(BaseResponse.encaseBean(bean))!!.execute().body()!!.data.toLong()
        val vod = service.getNewVideoInfo()!!.execute().body()!!.data
        // The PUT is sent to the address given by getNewVideoInfo, with the upload auth in a
        // header. The response is closed unread; only the upload itself matters.
        http.newCall(Request.Builder().url(vod.uploadAddress!!).header("X-Upload-Auth", vod.uploadAuth!!)
            .put(byteArrayOf(7, 7, 7).toRequestBody()).build()).execute().close()
        // The uploaded video is attached to the dynamic by its videoId as source type 3, and the
        // server must answer with code 0.
        val source = PublishSourcePostBean().apply { dynamicId = id; sourceId = vod.videoId; type = 3; duration = 3 }
        check(service.upLoadNewFile(BaseResponse.encaseBean(listOf(source)))!!.execute().body()!!.code == 0)
        return id
    }

    /** Does what the system's download service does with the last request: fetch, store, report complete. */
    private fun completeDownload(client: Client): File {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Looks up the ids from 0 to requestCount + 1 and keeps the highest one that has a
        // request, treated as the latest download asked for.
        val request = (0L..dm.requestCount + 1L).mapNotNull { dm.getRequest(it) }.last()
        val shadow = shadowOf(request)
        // The file is fetched with the given client's HTTP client and written to the request's
        // destination, creating the folders as needed.
        val bytes = client.http.newCall(Request.Builder().url(shadow.uri.toString()).build()).execute().body!!.bytes()
        val file = File(shadow.destination.path!!).apply { parentFile!!.mkdirs() }
        file.writeBytes(bytes)
        shadow.status = DownloadManager.STATUS_SUCCESSFUL
        // The request is marked successful and the completion broadcast is sent, so the app's
        // receiver can report the save.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        settle()
        return file
    }

    @Test
    fun C10_viewImagesAndAVideoFullScreenAndSaveAnImage() {
        val a = member("13720000101", "媒体甲")
        val img = a.publish("C10图片")
        val vid = a.publishVideo("C10视频")
        member("13720000100", "看媒体").signInHere()
        val sq = square()
        sq.page(1)
        val newest = sq.fragments[1] as FgNewsetDyn
        val main = newest.requireActivity()
        // Tapping the first image cell records a started ImagePreviewActivity; Robolectric does
        // not launch it, so it is started from the recorded intent.
        click(newest.row(img).findViewById<RecyclerView>(R.id.dynImagePager).getChildAt(0))
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, opened.component!!.className)
        val preview = start<ImagePreviewActivity>(opened)
        val big = allViews(preview.window.decorView).first { it is SubsamplingScaleImageViewDragClose }
        // A long press on the large image opens the save dialog.
        big.performLongClick()
        settle()
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save))
        val saved = completeDownload(a)
        assertEquals("已保存", toast())
        val key = a.call { getSquareDetail(img) }.ok()!!.fileList[0].sourceUrl
        // The saved file is named after the last path segment of the image's sourceUrl.
        assertEquals(key.substringAfterLast('/'), saved.name)
        assertEquals(listOf<Byte>(1, 2, 3), saved.readBytes().toList())
        click(newest.row(vid).findViewById(R.id.play_iv))
        val browsing = shadowOf(main).nextStartedActivity
        assertEquals(BrowseMediaActivity::class.java.name, browsing.component!!.className)
        val browse = start<BrowseMediaActivity>(browsing)
        settle(1500)
        val player = allViews(browse.window.decorView).first { it is BrowseVideoView } as BrowseVideoView
        // The expected address is the first play URL the server gives for the video's sourceId,
        // which the player's current media item must use.
        val url = a.call { getDynVideoUrl(a.call { getSquareDetail(vid) }.ok()!!.fileList[0].sourceId) }.ok()!!.playURL[0]
        assertEquals(url, player.player.currentMediaItem!!.playbackProperties!!.uri.toString())
    }

    @Test
    fun C2_rules_aBlankCommentIsNotSentAndALongOneIsCutAtFifty() {
        val a = member("13720000201", "规则甲")
        val id = a.publish("C2规则卡片")
        member("13720000200", "规则乙").signInHere()
        val rec = square().fragments[0] as FgNewRecommendDyn
        val stack = rec.requireView().findViewById<RecyclerView>(R.id.card_stack_view)
        rec.swipeTo(stack, listOf(id))
        click(topCard(stack).findViewById(R.id.commentNumTv))
        val sheet = ShadowDialog.getLatestDialog()
        val edit = sheet.findViewById<EditText>(R.id.editComment)
        // A comment made only of spaces is not sent, and the sheet stays open.
        edit.setText("   ")
        click(sheet.findViewById(R.id.publish_btn))
        assertTrue(sheet.isShowing)
        edit.setText("")
        edit.setSelection(0)
        // Inserting 60 characters leaves 50 in the box and shows the length toast.
        edit.text.insert(0, "长".repeat(60))
        assertEquals(50, edit.text.length)
        assertEquals("回复字数最大50个字", toast())
        // Neither attempt reached the server: the dynamic still has no comments.
        assertEquals(0, a.call { getSquareDetail(id) }.ok()!!.comment)
    }

    @Test
    fun C1_C6_rules_onlyUntouchedCardsGoToHistoryAndASuperLikeIsFinal() {
        val a = member("13720000211", "历史甲")
        val ids = listOf(a.publish("C1历史未动"), a.publish("C1历史超赞"))
        val me = member("13720000210", "历史乙").signInHere()
        val rec = square().fragments[0] as FgNewRecommendDyn
        val stack = rec.requireView().findViewById<RecyclerView>(R.id.card_stack_view)
        val superLiked = rec.swipeTo(stack, ids)
        val other = ids.first { it != superLiked }
        val heart = topCard(stack).findViewById<View>(R.id.fabulous_iv)
        // The finger lifts on the heart, which also counts as a tap; the next click is a second
        // plain tap. The status stays 2 after both, so a super like cannot be undone.
        longPress(heart)
        assertEquals(2, me.call { getSquareDetail(superLiked) }.ok()!!.goodStatus)
        click(heart)
        assertEquals(2, me.call { getSquareDetail(superLiked) }.ok()!!.goodStatus)
        // The super-liked card is swiped away; then the other card is brought to the top and
        // swiped away untouched.
        swipe(stack)
        rec.swipeTo(stack, listOf(other))
        swipe(stack)
        val fresh = me.recommended()
        assertTrue(superLiked in fresh)
        // The super-liked card stays among the recommendations, while the untouched swiped card
        // leaves them.
        assertFalse(other in fresh)
    }

    @Test
    fun C1_rules_offlineTheStackSaysSoAndRefreshLoadsTheCards() {
        member("13720000221", "离线甲").publish("C1离线后")
        member("13720000220", "离线乙").signInHere()
        val cm = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)
        // The network info is saved so that it can be put back after the offline part of the test.
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        val rec = square().fragments[0] as FgNewRecommendDyn
        // Advances the clock 600 ms so that the offline prompt is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val view = rec.requireView()
        assertEquals("没有网络整个世界都很安静", view.findViewById<TextView>(com.hyphenate.easeui.R.id.tvPromptText).text.toString())
        // No cards are loaded while offline.
        assertTrue(rec.adapter.dataList!!.isEmpty())
        shadowOf(cm).setActiveNetworkInfo(online)
        click(view.findViewById(R.id.refresh_work_tv))
        settle(1000)
        // After the network is back and refresh is clicked, the prompt is hidden and the top card
        // shows the first card's content.
        assertEquals(View.GONE, view.findViewById<View>(com.hyphenate.easeui.R.id.layPrompt).visibility)
        val stack = view.findViewById<RecyclerView>(R.id.card_stack_view)
        assertTrue(rec.adapter.dataList!![0].content!! in texts(topCard(stack)))
    }
}
