/*
 * Exercises a dynamic's detail screen under Robolectric: opening it from the newest feed, sorting,
 * posting, liking and deleting comments and replies, editing and deleting the dynamic, and
 * reporting a dynamic, a circle and a user. Other users and their content are set up through
 * Client calls. A signed-in user then drives the screens with click and reads results through rows
 * and shown, which lay a RecyclerView out tall enough for every row to exist. Each test then
 * checks the server side through Client calls, and for reports and uploads it reads the backend's
 * internal state by reflection. closeScreens runs after each test.
 */
package com.privetor.yidian.jobs

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.privetor.yidian.R
import com.privetor.yidian.assertReadableHeader
import com.privetor.yidian.adapter.SquareNewAdapter
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.click
import com.privetor.yidian.closeOpened
import com.privetor.yidian.field
import com.privetor.yidian.idleUntil
import com.privetor.yidian.model.bean.CommentModel
import com.privetor.yidian.next
import com.privetor.yidian.open
import com.privetor.yidian.settle
import com.privetor.yidian.shownTexts
import com.privetor.yidian.signedIn
import com.privetor.yidian.text
import com.privetor.yidian.texts
import com.privetor.yidian.toast
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.circle.ActCircleSetting
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.privetor.yidian.ui.dynamic.square.fragment.FgNewsetDyn
import com.privetor.yidian.ui.dynamic.square.fragment.FgReplyComment
import com.privetor.yidian.ui.dynamic.square.fragment.FgSquare
import com.privetor.yidian.ui.mine.fragment.FgMine
import com.privetor.yidian.ui.msg.ChatSettingActivity
import com.privetor.yidian.ui.search.SearchTypeListActivity
import com.privetor.yidian.ui.setting.ReportActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A dynamic's detail, its comments and replies, and reports (D1–D11), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DynamicDetailJobsTest {

    /** The rows [list] shows, top to bottom (laid out tall enough for all of them). */
    private fun rows(list: RecyclerView): List<View> {
        // Horizontal lists are measured up to 20000 wide and vertical ones at exactly 1080; the
        // height is allowed up to 20000 either way, so every row gets a view, not only the visible
        // ones.
        val wide = (list.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        list.measure(View.MeasureSpec.makeMeasureSpec(if (wide) 20000 else 1080, if (wide) View.MeasureSpec.AT_MOST else View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        // The list is laid out at its measured size, which binds and places all of its children.
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        // Sorted by top, then left: for top 0, left 500 the key is 500, which comes before top 10,
        // left 0 at 1000000, so reading order holds while left stays under 100000.
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top * 100000 + it.left }
    }

    /**
     * A row matches only if one of its texts equals the given text entirely; first throws if no
     * row does.
     */
    private fun row(list: RecyclerView, text: String): View = rows(list).first { text in texts(it) }

    /** The comment (or reply) texts [list] shows, top to bottom. */
    private fun shown(list: RecyclerView): List<String> =
        rows(list).mapNotNull { it.findViewById<TextView?>(R.id.contentTv)?.text?.toString() }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Closes this test's screens, so that their observers of the shared LiveData go with them. */
    @After
    fun closeScreens() = closeOpened()

    private fun detail(dynId: Long): ActDynDetails =
        open(Intent(ApplicationProvider.getApplicationContext(), ActDynDetails::class.java).putExtra("dynId", dynId))

    private fun comments(screen: ActDynDetails): RecyclerView = screen.findViewById(R.id.recyclerView)

    /**
     * type 0 returns the hot order, as D2 asserts; the default 1 returns the newest first, as D3
     * asserts.
     */
    private fun Client.comments(dyn: Long, type: Int = 1): List<CommentModel> = call { getCommentList(dyn, type, 1, 50) }.ok()!!

    private fun Client.replies(comment: Long): List<CommentModel> = call { getSecondCommentList(comment, 1, 50) }.ok()!!

    /**
     * Returns the new comment's id, which replies and likes in the tests refer to.
     */
    private fun Client.comment(dyn: Long, text: String): Long = call { publishComment(dyn, text) }.ok()!!.toLong()

    /** Opens the newest feed (square tab, second page) and returns the screen and its list. */
    private fun newestFeed(): Pair<MainActivity, RecyclerView> {
        // Page 1 of the square tab's pager holds the newest feed, which is found in the square
        // fragment's child fragments once the pager has settled.
        val main = open<MainActivity>()
        val square = main.supportFragmentManager.fragments.first { it is FgSquare }
        square.requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        settle()
        val feed: Fragment = square.childFragmentManager.fragments.first { it is FgNewsetDyn }
        return main to feed.requireView().findViewById(R.id.recyclerView)
    }

    /** The reply sheet the detail screen opened for a comment, with the reply input it opened at once. */
    private fun replySheet(screen: ActDynDetails): FgReplyComment =
        screen.supportFragmentManager.findFragmentByTag("bottomsheet") as FgReplyComment

    /**
     * Types into the latest dialog, which must be the reply input that a sheet or row tap has just
     * opened, and sends it.
     */
    private fun sendReply(text: String) {
        val input = dialog()
        input.findViewById<EditText>(R.id.editReply).setText(text)
        click(input.findViewById(R.id.tvSend))
    }

    @Test
    fun D1_openADynamicFromTheNewestFeed() {
        val author = Client().member("13730000101", "详情作者一")
        // An earlier dynamic is published, so the one opened is not the only row in the feed.
        author.publish("D1 先发的动态")
        val dyn = author.publish("D1 看看详情")
        author.comment(dyn, "D1 作者的评论")
        val me = signedIn("13730000102", "详情读者一")
        me.comment(dyn, "D1 读者的评论")

        val (main, feed) = newestFeed()
        // The dynamic is opened by clicking its text inside the feed row.
        click(row(feed, "D1 看看详情").findViewById(R.id.content_tv))

        val screen = next<ActDynDetails>(main)
        assertEquals("D1 看看详情", text(screen, R.id.content_tv))
        assertEquals("详情作者一", text(screen, R.id.user_name_tv))
        assertReadableHeader(screen)
        // The count covers both comments, the author's and the reader's.
        assertEquals("共2条评论", text(screen, R.id.replayTv))
        assertEquals(setOf("D1 作者的评论", "D1 读者的评论"), shown(comments(screen)).toSet())
        assertEquals(2, me.call { getSquareDetail(dyn) }.ok()!!.comment)
    }

    @Test
    fun D2_sortCommentsByHotAndByNewest() {
        val author = Client().member("13730000201", "排序作者")
        val dyn = author.publish("D2 排序评论")
        val a = Client().member("13730000202", "排序甲")
        val b = Client().member("13730000203", "排序乙")
        val oldest = a.comment(dyn, "D2 最早的评论")
        b.comment(dyn, "D2 中间的评论")
        val newest = a.comment(dyn, "D2 最新的评论")
        // Likes give the oldest comment 2, the newest 1 and the middle one 0, so the hot order is
        // oldest, newest, middle.
        author.call { fabulousComment(oldest, 1) }.ok()
        b.call { fabulousComment(oldest, 1) }.ok()
        b.call { fabulousComment(newest, 1) }.ok()
        signedIn("13730000204", "排序读者")

        val screen = detail(dyn)
        val hot = listOf("D2 最早的评论", "D2 最新的评论", "D2 中间的评论")
        assertEquals(hot, shown(comments(screen)))
        assertEquals(emptyList<String>(), shownTexts(comments(screen), R.id.commment_num_tv)) // no replies, no "查看全部…"
        // The sort button switches to newest first; the hot button switches back.
        click(screen.findViewById(R.id.btn_sort))
        assertEquals(listOf("D2 最新的评论", "D2 中间的评论", "D2 最早的评论"), shown(comments(screen)))
        click(screen.findViewById(R.id.btn_hot))
        assertEquals(hot, shown(comments(screen)))
        // The server's type 0 list has the same hot order as the screen.
        assertEquals(hot, a.comments(dyn, 0).map { it.content })
    }

    @Test
    fun D3_commentOnADynamic() {
        val author = Client().member("13730000301", "评论作者")
        val dyn = author.publish("D3 来评论吧")
        val me = signedIn("13730000302", "评论者")

        val screen = detail(dyn)
        // Each send clears the input, which the empty field below confirms.
        for (words in listOf("D3第一条评论", "D3第二条评论")) {
            screen.findViewById<EditText>(R.id.editComment).setText(words)
            click(screen.findViewById(R.id.send_tv))
        }
        assertEquals(setOf("D3第一条评论", "D3第二条评论"), shown(comments(screen)).toSet())
        assertEquals("共2条评论", text(screen, R.id.replayTv))
        assertEquals("", text(screen, R.id.editComment))
        val held = author.comments(dyn)
        // The server's type 1 list returns the newest comment first.
        assertEquals(listOf("D3第二条评论", "D3第一条评论"), held.map { it.content })
        assertTrue(held.all { it.userId == me.userId })
        // under a full first page of comments the new one is counted too
        val busy = author.publish("D3 满页的动态")
        // Twenty comments fill a first page; after one more is sent, the shown count must match
        // the server's total of 21.
        repeat(20) { author.comment(busy, "D3 满页$it") }
        val full = detail(busy)
        full.findViewById<EditText>(R.id.editComment).setText("D3第二十一条")
        click(full.findViewById(R.id.send_tv))
        assertEquals("共21条评论", text(full, R.id.replayTv))
        assertEquals(21, me.call { getSquareDetail(busy) }.ok()!!.comment)
    }

    @Test
    fun D4_likeAndUnlikeComments() {
        val author = Client().member("13730000401", "赞评作者")
        val dyn = author.publish("D4 给评论点赞")
        author.comment(dyn, "D4 评论甲")
        Client().member("13730000402", "赞评路人").comment(dyn, "D4 评论乙")
        val me = signedIn("13730000403", "赞评者")

        val screen = detail(dyn)
        // "D4 评论甲" is liked and then unliked and "D4 评论乙" liked once; the row is looked up again
        // before each click, since the list may rebind.
        click(row(comments(screen), "D4 评论甲").findViewById(R.id.ivCommentZan))
        click(row(comments(screen), "D4 评论乙").findViewById(R.id.ivCommentZan))
        assertEquals("+1", row(comments(screen), "D4 评论乙").findViewById<TextView>(R.id.tvZanNumber).text.toString())
        click(row(comments(screen), "D4 评论甲").findViewById(R.id.ivCommentZan))
        // A count of zero hides the count view instead of showing "+0".
        assertEquals(View.GONE, row(comments(screen), "D4 评论甲").findViewById<View>(R.id.tvZanNumber).visibility)

        val held = me.comments(dyn).associateBy { it.content }
        // Each pair is goodNumber to goodStatus, the like count and whether this user likes it.
        assertEquals(1 to 1, held["D4 评论乙"]!!.let { it.goodNumber to it.goodStatus })
        assertEquals(0 to 0, held["D4 评论甲"]!!.let { it.goodNumber to it.goodStatus })
    }

    @Test
    fun D5_readTheRepliesAndReply() {
        val author = Client().member("13730000501", "回复作者")
        val dyn = author.publish("D5 有人评论的动态")
        val comment = author.comment(dyn, "D5 主评论")
        val other = Client().member("13730000502", "回复路人")
        other.call { replySTComment(comment, null, null, "D5 路人的回复") }.ok()
        val me = signedIn("13730000503", "回复者")

        val screen = detail(dyn)
        // Clicking a comment row opens the reply sheet and, at once, a reply input aimed at the
        // comment's author.
        click(row(comments(screen), "D5 主评论"))
        val sheet = replySheet(screen)
        val replies = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("D5 路人的回复"), shown(replies))
        assertEquals("回复 回复作者", dialog().findViewById<EditText>(R.id.editReply).hint.toString())
        sendReply("D5我回复主评论")
        // Clicking a reply row aims the next reply at that reply's author, as the changed hint
        // shows.
        click(row(replies, "D5 路人的回复"))
        assertEquals("回复 回复路人", dialog().findViewById<EditText>(R.id.editReply).hint.toString())
        sendReply("D5我回复路人")

        assertEquals(listOf("D5 路人的回复", "D5我回复主评论", "D5我回复路人"), shown(replies))
        // The sheet's count and the comment row's "查看全部" line both show all three replies.
        assertEquals("共3条回复", sheet.requireView().findViewById<TextView>(R.id.replayNumTv).text.toString())
        assertTrue(texts(row(comments(screen), "D5 主评论")).contains("查看全部3条回复 >"))
        val held = me.replies(comment)
        assertEquals(listOf("D5 路人的回复", "D5我回复主评论", "D5我回复路人"), held.map { it.content })
        // replyUserId is a String; the first reply is left out, and the two sent here name the
        // comment's author and then the other user.
        assertEquals(listOf(author.userId, other.userId).map { it.toString() }, held.drop(1).map { it.replyUserId })
    }

    @Test
    fun D6_likeAndUnlikeReplies() {
        val author = Client().member("13730000601", "赞回复作者")
        val dyn = author.publish("D6 给回复点赞")
        val comment = author.comment(dyn, "D6 主评论")
        val other = Client().member("13730000602", "赞回复路人")
        other.call { replySTComment(comment, null, null, "D6 回复甲") }.ok()
        author.call { replySTComment(comment, null, null, "D6 回复乙") }.ok()
        val me = signedIn("13730000603", "赞回复者")

        val screen = detail(dyn)
        click(row(comments(screen), "D6 主评论"))
        val replies = replySheet(screen).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        click(row(replies, "D6 回复甲").findViewById(R.id.commentZan_relayout))
        click(row(replies, "D6 回复乙").findViewById(R.id.commentZan_relayout))
        click(row(replies, "D6 回复甲").findViewById(R.id.commentZan_relayout))
        assertEquals("+1", row(replies, "D6 回复乙").findViewById<TextView>(R.id.tvZanNumber).text.toString())

        val held = me.replies(comment).associateBy { it.content }
        assertEquals(1 to 1, held["D6 回复乙"]!!.let { it.goodNumber to it.goodStatus })
        assertEquals(0 to 0, held["D6 回复甲"]!!.let { it.goodNumber to it.goodStatus })
    }

    @Test
    fun D7_deleteMyCommentAndMyReply() {
        val author = Client().member("13730000701", "删评作者")
        val dyn = author.publish("D7 删评论")
        val authorComment = author.comment(dyn, "D7 作者的评论")
        val me = signedIn("13730000702", "删评者")
        me.comment(dyn, "D7 我的评论")
        me.comment(dyn, "D7 留着的评论")
        me.call { replySTComment(authorComment, null, null, "D7 我的回复") }.ok()

        val screen = detail(dyn)
        // A long press on the user's own comment opens a dialog with a delete action.
        row(comments(screen), "D7 我的评论").performLongClick()
        click(dialog().findViewById(R.id.del_dyn_layout))
        assertEquals("删除成功", toast())
        assertFalse(shown(comments(screen)).contains("D7 我的评论"))

        click(row(comments(screen), "D7 作者的评论"))
        val sheet = replySheet(screen)
        val replies = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        row(replies, "D7 我的回复").performLongClick()
        click(dialog().findViewById(R.id.del_dyn_layout))
        // After its only reply is deleted, the sheet shows no rows and the empty text.
        assertEquals(emptyList<String>(), shown(replies))
        assertEquals("暂无回复", sheet.requireView().findViewById<TextView>(R.id.replayNumTv).text.toString())

        assertEquals(setOf("D7 作者的评论", "D7 留着的评论"), me.comments(dyn).map { it.content }.toSet())
        // Neither deletion leaves anything behind on the server.
        assertEquals(emptyList<CommentModel>(), me.replies(authorComment))
    }

    @Test
    fun D9_deleteMyDynamic() {
        val me = signedIn("13730000901", "删动态者")
        val kept = me.publish("D9 留下的动态")
        val gone = me.publish("D9 要删的动态")
        // a list of found dynamics open behind: it drops the deleted one too
        val found = open<SearchTypeListActivity>(Intent().putExtra("searchType", 3).putExtra("searchContent", "D9"))
        // Reads the private squareAdapter of the search screen by reflection each time it is
        // called.
        val foundIds = { (field(found, "squareAdapter") as SquareNewAdapter).dataList.map { it.dynamicId }.toSet() }
        idleUntil { foundIds() == setOf(kept, gone) }

        // Tab index 4 of MainActivity is the user's own page, whose list must hold both dynamics.
        val main = open<MainActivity>(Intent().putExtra("index", 4))
        val mine = main.supportFragmentManager.fragments.first { it is FgMine }
        val list = mine.requireView().findViewById<RecyclerView>(R.id.dynRecyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        // opened from the newest feed by its text; the feed, 我的 and the found list drop it
        val (square, feed) = newestFeed()
        click(row(feed, "D9 要删的动态").findViewById(R.id.content_tv))
        val screen = next<ActDynDetails>(square)
        assertEquals("D9 要删的动态", text(screen, R.id.content_tv))
        click(screen.findViewById(R.id.next_more_iv))
        click(dialog().findViewById(R.id.del_dyn_layout))
        (screen.supportFragmentManager.findFragmentByTag("DelDynDialog") as DialogFragment).requireView()
            .findViewById<View>(R.id.dialog_sure_tv).performClick()
        settle()

        assertEquals("删除成功", toast())
        assertTrue(screen.isFinishing)
        // The list of the user's own dynamics, the search list and the feed all drop the dynamic
        // without being reopened.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(setOf(kept), foundIds())
        assertFalse((feed.adapter as SquareNewAdapter).dataList.any { it.dynamicId == gone })
        assertEquals(listOf(kept), me.call { getMineDyn(me.userId, 1, 10) }.ok().map { it.dynamicId })
        assertFalse(me.call { getNewstDynList(1, 50) }.ok()!!.any { it.dynamicId == gone })
    }

    @Test
    fun D10_editMyDynamicsText() {
        val me = signedIn("13730001001", "改动态者")
        val dyn = me.publish("D10 原来的文字")

        val (main, feed) = newestFeed()
        click(row(feed, "D10 原来的文字").findViewById(R.id.content_tv))
        val screen = next<ActDynDetails>(main)
        click(screen.findViewById(R.id.next_more_iv))
        // The more menu's edit action opens the text editor, filled with the current text.
        click(dialog().findViewById(R.id.edit_dyn_layout))
        val editor = next<EditDynContentActivity>(screen)
        assertEquals("D10 原来的文字", text(editor, R.id.edit))
        editor.findViewById<EditText>(R.id.edit).setText("D10 改过的文字")
        click(editor.findViewById(R.id.publish_btn))

        assertTrue(editor.isFinishing)
        // After publishing, both the open detail screen and the feed show the new text.
        assertEquals("D10 改过的文字", text(screen, R.id.content_tv))
        assertTrue(texts(feed).contains("D10 改过的文字"))
        assertEquals("D10 改过的文字", me.call { getSquareDetail(dyn) }.ok()!!.content)
    }

    /** On the report screen: a reason, words, optionally a screenshot from the picker, submit. */
    private fun report(screen: ReportActivity, reason: Int, words: String, screenshot: File?) {
        // reason is the id of the reason view to click; words fill the content field.
        click(screen.findViewById(reason))
        screen.findViewById<EditText>(R.id.report_content_tv).setText(words)
        if (screenshot != null) {
            // The last laid-out tile of the image row opens the picker.
            click(rows(screen.findViewById(R.id.addImgRecyclerView)).last()) // the camera tile
            // The picker's listener is called directly with one 10×10 PNG, as if it had been
            // chosen.
            PictureSelectionConfig.listener.onResult(arrayListOf(LocalMedia().apply {
                path = screenshot.path; realPath = screenshot.path; mimeType = "image/png"; width = 10; height = 10
            }))
            settle()
            // A tile with an image view must appear once the picked image is added.
            assertTrue(rows(screen.findViewById(R.id.addImgRecyclerView)).any { it.findViewById<View?>(R.id.ivImg) != null })
        }
        click(screen.findViewById(R.id.submit_btn))
        // The 1500 ms settle gives the upload and the submit time to finish before the toast and
        // the finished state are checked.
        settle(1500)
        assertEquals("感谢反馈，我们会在24小时内审核处理", toast())
        assertTrue(screen.isFinishing)
    }

    /** The reports the backend stand-in holds (its state is package-private). */
    @Suppress("UNCHECKED_CAST")
    private fun reports(c: Client): List<JsonObject> = field(field(c.backend, "store"), "reports") as List<JsonObject>

    /** Whether the backend stand-in's object store holds [key]. */
    private fun stored(c: Client, key: String): Boolean = field(c.backend, "objects").let { store ->
        store.javaClass.getDeclaredMethod("has", String::class.java).apply { isAccessible = true }.invoke(store, key) as Boolean
    }

    @Test
    fun D11_reportADynamicACircleAndAUser() {
        val author = Client().member("13730001101", "被举报者")
        val dyn = author.publish("D11 违规动态")
        val me = signedIn("13730001102", "举报者")
        // A 2048-byte file in the cache directory, used as the screenshot for the first report.
        val shot = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "d11.png").apply { writeBytes(ByteArray(2048) { it.toByte() }) }

        val detail = detail(dyn)
        click(detail.findViewById(R.id.next_more_iv))
        click(dialog().findViewById(R.id.report_layout))
        // The detail's more menu leads to the report screen, which is reported from with a reason
        // and a screenshot.
        report(next(detail), R.id.ad_layout, "D11 广告动态", shot)

        val circle = me.call { getRecommendCircleList() }.ok()!!.first { it.name == "城市漫游" }
        // The setting screen is opened directly with the circle's details, and its report entry is
        // used.
        val setting = open<ActCircleSetting>(Intent().putExtra("circleInfo", me.call { getCircleDetail(circle.circleId) }.ok()))
        click(setting.findViewById(R.id.circle_report_tv))
        report(next(setting), R.id.politics_layout, "D11 圈子不当", null)

        val chat = open<ChatSettingActivity>(Intent().putExtra("user", me.call { getUserInfo(author.userId) }.ok()))
        click(chat.findViewById(R.id.circle_report_tv))
        report(next(chat), R.id.abuse_layout, "D11 骂人", null)

        val mine = reports(me).filter { it["reporter"].asLong == me.userId }.associateBy { it["content"].asString }
        // Each triple is objId, source and type: objId is the reported item, source follows the
        // screen it came from (2, 1 and 3 here), and type follows the reason tapped.
        assertEquals(listOf(dyn, 2L, 1L), mine["D11 广告动态"]!!.let { listOf(it["objId"].asLong, it["source"].asLong, it["type"].asLong) })
        assertEquals(listOf(circle.circleId, 1L, 3L), mine["D11 圈子不当"]!!.let { listOf(it["objId"].asLong, it["source"].asLong, it["type"].asLong) })
        assertEquals(listOf(author.userId, 3L, 6L), mine["D11 骂人"]!!.let { listOf(it["objId"].asLong, it["source"].asLong, it["type"].asLong) })
        // The dynamic's report holds exactly one uploaded key, and the store must hold that
        // object.
        val key = mine["D11 广告动态"]!!["sourceUrl"].asJsonArray.single().asString
        assertTrue(key, stored(me, key))
    }

    // ------------------------------------------------------------ rules and error paths

    @Test
    fun blankCommentsAndRepliesAreNotSent() {
        val author = Client().member("13730002001", "空评作者")
        val dyn = author.publish("R 空评论")
        val comment = author.comment(dyn, "R 作者的评论")
        signedIn("13730002002", "空评者")

        val screen = detail(dyn)
        screen.findViewById<EditText>(R.id.editComment).setText("   ")
        click(screen.findViewById(R.id.send_tv))
        // A comment of only spaces is refused with a toast.
        assertEquals("评论内容不能为空", toast())
        click(row(comments(screen), "R 作者的评论"))
        val input = dialog()
        input.findViewById<EditText>(R.id.editReply).setText("  ")
        click(input.findViewById(R.id.tvSend))
        // A reply of only spaces leaves the input open and sends nothing.
        assertTrue(input.isShowing)

        assertEquals(listOf("R 作者的评论"), author.comments(dyn).map { it.content })
        assertEquals(emptyList<CommentModel>(), author.replies(comment))
    }

    @Test
    fun aReportNeedsAReasonAndWords() {
        val me = signedIn("13730002101", "空举报者")
        val dyn = Client().member("13730002102", "空举报作者").publish("R 举报规则")

        // The report screen is opened directly for the dynamic, with source 2 as the detail
        // screen's report uses.
        val screen = open<ReportActivity>(Intent().putExtra("dynId", dyn).putExtra("source", 2))
        click(screen.findViewById(R.id.submit_btn))
        // The checks run in order: the reason first, then the words.
        assertEquals("请选择举报原因", toast())
        click(screen.findViewById(R.id.sex_layout))
        click(screen.findViewById(R.id.submit_btn))
        assertEquals("请填写举报内容", toast())
        click(screen.findViewById(R.id.sex_layout)) // a second tap clears the reason
        screen.findViewById<EditText>(R.id.report_content_tv).setText("R 没选原因")
        click(screen.findViewById(R.id.submit_btn))
        assertEquals("请选择举报原因", toast())

        assertFalse(screen.isFinishing)
        // None of the refused attempts produces a report.
        assertTrue(reports(me).none { it["reporter"].asLong == me.userId })
    }

    @Test
    fun onlyMyOwnCommentsAndRepliesOfferDeletion() {
        val author = Client().member("13730002201", "他人评论作者")
        val dyn = author.publish("R 谁能删")
        val comment = author.comment(dyn, "R 别人的评论")
        author.call { replySTComment(comment, null, null, "R 别人的回复") }.ok()
        signedIn("13730002202", "只删自己")

        val screen = detail(dyn)
        row(comments(screen), "R 别人的评论").performLongClick()
        settle()
        // A long press on someone else's comment opens no dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().count { it.isShowing })
        click(row(comments(screen), "R 别人的评论"))
        val input = dialog()
        val replies = replySheet(screen).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        row(replies, "R 别人的回复").performLongClick()
        settle()
        // A long press on someone else's reply opens no new dialog: the latest dialog is still the
        // reply input.
        assertTrue(input === dialog())
        assertEquals(1, author.comments(dyn).size)
    }

    @Test
    fun goneContentClosesItsScreen() {
        val author = Client().member("13730002301", "消失作者")
        val removed = author.publish("R 将被删的动态")
        val dyn = author.publish("R 评论将被删")
        val comment = author.comment(dyn, "R 将被删的评论")
        signedIn("13730002302", "消失读者")
        // The dynamic is removed before its screen opens, so the screen reports it gone and
        // closes.
        author.call { removeDynamic(removed) }.ok()

        val gone = detail(removed)
        assertEquals("动态不存在或已被删除", toast())
        assertTrue(gone.isFinishing)

        val screen = detail(dyn)
        // The comment is deleted after the screen has loaded it, so its row still shows, but
        // tapping the row opens no reply sheet.
        author.call { delComment(comment, null) }.ok()
        click(row(comments(screen), "R 将被删的评论"))
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag("bottomsheet"))
    }
}
