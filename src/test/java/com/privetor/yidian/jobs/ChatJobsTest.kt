/*
 * Robolectric tests that drive the app's message tab and chat screens against a live backend and
 * chat relay, each test arranging state first and then acting through the screens. Each test
 * creates its users with member, sets up likes, follows, dynamics and relay messages through
 * Client.call and Client.im, and usually does so before signIn so the data is already there when
 * the screens load. It then starts MainActivity on the message tab or a chat, taps views through
 * click, which clears the tap guard and advances the paused main looper by 600 ms, and waits with
 * idleUntil for asynchronous loads. Views are read by walking the hierarchy with texts, row and
 * find. Each test ends by checking what the server or relay now holds, not only what the screen
 * shows.
 */
package com.privetor.yidian.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.modules.conversation.EaseConversationListAdapter
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.privetor.yidian.R
import com.privetor.yidian.assertReadableHeader
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.befriend
import com.privetor.yidian.forgetTheLastTap
import com.privetor.yidian.idleUntil
import com.privetor.yidian.imLogin
import com.privetor.yidian.member
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.next
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.settle
import com.privetor.yidian.signInHere
import com.privetor.yidian.start
import com.privetor.yidian.text
import com.privetor.yidian.toast
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.circle.ActCircleDetail
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.mine.UserDetailActivity
import com.privetor.yidian.ui.msg.ChatActivity
import com.privetor.yidian.ui.msg.ChatSettingActivity
import com.privetor.yidian.ui.msg.MsgCommentActivity
import com.privetor.yidian.ui.msg.MsgFollowActivity
import com.privetor.yidian.ui.msg.MsgLikeActivity
import com.privetor.yidian.ui.msg.MsgLocationActivity
import com.privetor.yidian.ui.msg.MsgSendLocationActivity
import com.privetor.yidian.ui.msg.MsgShareActivity
import com.privetor.yidian.ui.msg.fragment.FgShareUser
import com.privetor.yidian.ui.msg.helper.HxEaseUIHelper
import com.privetor.yidian.ui.setting.ReportActivity
import java.io.File
import java.time.Duration
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/**
 * Messages and chat (H1–H14): the app signed in as one user, a second user writing through the chat relay
 * (as his own chat client would) and acting through the API, each job run from its screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // a tall screen: every row of the short lists here is laid out
class ChatJobsTest {

    /** Signs the app in as [me], chat client included (as the login screens do after the REST login). */
    private fun signIn(me: Client): Client = me.signInHere().also { imLogin(it) }

    /** [from] writes [text] to [to] through the relay, with the sender's profile the chat kit attaches. */
    private fun say(from: Client, to: Client, text: String) {
        // The name is read from the API rather than passed in, so the attached profile matches the
        // server's record; the two !! fail the test at once if the lookup yields no user or no
        // name.
        val name = from.call { getUserInfo(from.userId) }.ok()!!.name!!
        // Ids travel as strings in both the envelope and the attributes, the same form the chat
        // kit's conversation ids take, as the assertions in H1 and H13 compare them.
        from.im("send", mapOf("from" to from.userId.toString(), "to" to to.userId.toString(), "type" to "TXT",
            "body" to mapOf("text" to text), "attributes" to mapOf("toUserId" to from.userId.toString(),
                "toUserName" to name, "toUserAvatar" to "", "toUserExpert" to ""))).ok()
    }

    /**
     * Depth-first over the whole subtree in child order, keeping only TextViews that are VISIBLE
     * and isShown (which also needs every ancestor visible). A row with a visible name and a GONE
     * badge therefore yields just the name, so lists compare against what a user actually sees.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.takeIf { it.visibility == View.VISIBLE && it.isShown }?.text?.toString())

    /** The row of a list (a direct child of the list's RecyclerView) that shows [text]. */
    private fun row(list: View, text: String): View {
        // Takes either the RecyclerView itself or a container with one as a direct child; first
        // throws if there is none, and any other non-ViewGroup fails the cast.
        val rv = if (list is RecyclerView) list else (list as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) }.first { it is RecyclerView } } as RecyclerView
        // Only rows attached as children are searched, which is why the class asks for a tall
        // screen. The match is on a whole TextView text, not a substring, and first throws when no
        // row carries it.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).contains(text) }
    }

    /** A tap after the double-tap guards' half second (the clock here moves only when told). */
    private fun click(v: View) {
        // the list rows' guard keeps its last tap, while the clock here starts again in each test
        forgetTheLastTap()
        // 600 ms is past the half-second guard, so the tap is not dropped as a double tap; idling
        // also runs whatever the previous step posted in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // performClick runs the listener synchronously; anything it posts waits for the next idle
        // or settle.
        v.performClick()
    }

    /**
     * Robolectric pops the next queued start from that activity, so each call consumes one intent;
     * it returns null when nothing was started, and the later component!! then fails.
     */
    private fun nextIntent(from: Activity): Intent = shadowOf(from).nextStartedActivity

    /** Opens a notice list from the message tab, as a tap on its row does. */
    private inline fun <reified A : Activity> openFromMessageTab(rowId: Int): A {
        // The "index" extra of 1 opens MainActivity on the message tab, as tab() and H1 also do.
        val main = start<MainActivity>(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("index", 1))
        // The row ids passed in are the notice rows of the tab: like, comment, follow and share
        // layouts.
        click(main.findViewById<View>(rowId))
        return next(main)
    }

    /** The chat relay's messages to [to] from [from], oldest first. */
    private fun inbox(to: Client, from: Client): List<JsonObject> =
        to.im("fetch?user=${to.userId}&after=0").ok().asJsonArray.map { it.asJsonObject }.filter { it["from"].asString == from.userId.toString() }

    /**
     * A fresh MainActivity on the message tab each call; H13 and the badge test keep the returned
     * instance to read its list and counters.
     */
    private fun tab(): MainActivity =
        start(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("index", 1))

    /** Opens the chat with [other] as the app's screens do (RouteManager.toChatActivity), and waits for his profile. */
    private fun chatWith(other: Client, name: String): ChatActivity {
        // The chat is started from a tab activity so next can take the intent it fires, as a
        // screen in the app would.
        val from = tab()
        RouteManager.instance.toChatActivity(from, other.userId, name)
        // The wait polls the chat helper's contact map for the other user's id as a string;
        // getInstance()!! fails the test if the helper holds no instance.
        return next<ChatActivity>(from).also { idleUntil { HxEaseUIHelper().getInstance()!!.getContactList().containsKey(other.userId.toString()) } }
    }

    /** Taps the view showing [text] where a tap is taken (the nearest parent with a click listener). */
    private fun tapText(root: View, text: String) = tap(find(root) { it is TextView && it.text.toString() == text && it.isShown })

    /**
     * Starts from the matched view and climbs parents until one has a click listener, since labels
     * inside rows often carry none themselves.
     */
    private fun tap(view: View?) {
        var v = view
        // If no ancestor up to the root has a listener, v ends null and the v!! below throws, as
        // it also does when find returned null.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        click(v!!)
        settle()
    }

    /**
     * Pre-order search: the view itself is tested before its children, and the first hit in child
     * order wins; null when nothing matches.
     */
    private fun find(v: View, test: (View) -> Boolean): View? =
        if (test(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }

    private fun messages(chat: ChatActivity): View = chat.findViewById(R.id.ease_chat_message_list)

    /** Opens the chat's extend menu and taps one of its items. */
    private fun menu(chat: ChatActivity, item: Int) {
        // Two clicks, so the clock advances 1.2 s in total and the menu has been laid out before
        // its item is looked up.
        click(chat.findViewById<View>(R.id.ease_chat_extend_btn))
        click(chat.findViewById<View>(item))
        settle()
    }

    @Test
    fun H1_messageCentreCountersAndConversations() {
        // Each test uses its own phone numbers, so server data from one test does not turn up in
        // another's lists or counters.
        val me = member("13770000001", "消息一")
        val fan = member("13770000011", "粉丝一")
        val dyn = me.publish("H1 我的动态")
        // One like, one comment and one repost, plus my follow of the fan before his new dynamic
        // at the next step, give one notice of each of the four kinds checked at the end.
        fan.call { fabulousDyn(dyn, 1) }.ok()
        fan.call { publishComment(dyn, "H1 写得好") }.ok()
        fan.call { dynResend(dyn) }.ok()
        me.call { postFollowUser(fan.userId, 1) }.ok()
        fan.publish("H1 粉丝的新动态")
        say(fan, me, "H1 你好")
        say(fan, me, "H1 在吗")
        signIn(me)
        val main = start<MainActivity>(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("index", 1))
        val list = main.findViewById<View>(R.id.list_conversation)
        // The conversation list fills asynchronously; waiting for the second message means both
        // relay messages have arrived.
        idleUntil { texts(list).contains("H1 在吗") }
        assertEquals("1", text(main, R.id.like_num_tv))
        assertEquals("1", text(main, R.id.msg_num_tv))
        assertEquals("1", text(main, R.id.share_num_tv))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.msg_like_tv).visibility)
        val rows = texts(list)
        // The fan's row shows his name, his latest message and the unread count "2" from the two
        // say calls.
        assertTrue(rows.toString(), rows.containsAll(listOf("粉丝一", "H1 在吗", "2")))
        val conversations = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ease_conversation_recycler).adapter as EaseConversationListAdapter
        // Besides the fan, the list holds conversations "1" and "2", which H11 opens by name as
        // the two system accounts.
        assertEquals(setOf(fan.userId.toString(), "1", "2"), conversations.mData.map { (it.info as EMConversation).conversationId() }.toSet())
        // 3 notices (like, comment, repost) + the unread lines (the fan's 2, the welcome notices of 一点小助手 and 一点小幺妹)
        assertEquals((3 + EMClient.getInstance().chatManager().unreadMessageCount).toString(), text(main, R.id.main_msg_badge))
        // Viewing the tab alone leaves all four server counters at 1; the notice-list tests below
        // show that opening the list itself resets its counter.
        val tips = me.call { getMsgTips() }.ok()
        assertEquals(listOf(1, 1, 1, 1), listOf(tips.goodsNum, tips.commentNum, tips.resendNum, tips.followNum))
    }

    @Test
    fun H2_likesIReceived() {
        val me = member("13770000002", "赞我一")
        val fans = listOf(member("13770000012", "点赞甲"), member("13770000022", "点赞乙"))
        val dyn = me.publish("H2 我的动态")
        me.call { publishComment(dyn, "H2 我自己的评论") }.ok()
        // The first entry of that page is my own comment, the only one on the dynamic at this
        // point.
        val myComment = me.call { getCommentList(dyn, 1, 1, 10) }.ok()!!.first().commentId
        fans[0].call { fabulousDyn(dyn, 1) }.ok()
        // The second fan both super-likes the dynamic and likes my comment, so he appears in two
        // rows of different kinds.
        fans[1].call { superFabulousDyn(dyn) }.ok()
        fans[1].call { fabulousComment(myComment, 1) }.ok()
        signIn(me)
        val screen = openFromMessageTab<MsgLikeActivity>(R.id.msg_like_layout)
        val list = screen.findViewById<View>(R.id.recyclerView)
        idleUntil { texts(list).contains("点赞甲") }
        // Each row is looked up by its action text, so this checks that a plain like, a super-like
        // and a comment like each get their own row and wording.
        assertTrue(texts(row(list, "点赞甲")).contains("点亮了"))
        assertTrue(texts(row(list, "爆赞了")).contains("点赞乙"))
        // A comment-like row also quotes the comment that was liked.
        assertTrue(texts(row(list, "Biu~了一下你的评论")).containsAll(listOf("点赞乙", "H2 我自己的评论")))
        click(row(list, "点亮了"))
        val open = nextIntent(screen)
        assertEquals(ActDynDetails::class.java.name, open.component!!.className)
        // The dynamic's id travels as the long "dynId" extra; 0 would mean it was missing.
        assertEquals(dyn, open.getLongExtra("dynId", 0))
        // Opening the like list is enough to clear the server's like counter.
        assertEquals(0, me.call { getMsgTips() }.ok().goodsNum)
    }

    @Test
    fun H3_commentsIReceivedAndReplying() {
        val me = member("13770000003", "评我一")
        val fans = listOf(member("13770000013", "评论甲"), member("13770000023", "评论乙"))
        val dyn = me.publish("H3 我的动态")
        me.call { publishComment(dyn, "H3 楼主先说") }.ok()
        val myComment = me.call { getCommentList(dyn, 1, 1, 10) }.ok()!!.first().commentId
        fans[0].call { publishComment(dyn, "H3 拍得真好") }.ok()
        // A reply to my own comment rather than a new top-level comment, so its row is worded
        // differently.
        fans[1].call { replySTComment(myComment, null, null, "H3 同意楼主") }.ok()
        signIn(me)
        val screen = openFromMessageTab<MsgCommentActivity>(R.id.msg_comment_layout)
        val list = screen.findViewById<View>(R.id.recyclerView)
        idleUntil { texts(list).contains("评论甲") }
        assertTrue(texts(row(list, "评论甲")).containsAll(listOf("评论了", "H3 拍得真好")))
        // The reply row shows both the reply and the comment it answers.
        assertTrue(texts(row(list, "评论乙")).containsAll(listOf("回复了你", "H3 同意楼主", "H3 楼主先说")))
        click(row(list, "回复了你"))
        val details = next<ActDynDetails>(screen)
        // Each poll advances the main looper 50 ms so the details screen's delayed steps run; the
        // wait ends once the latest dialog holds the reply editor, with up to 15 s allowed.
        idleUntil(15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.editReply) != null }
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.editReply).setText("H3谢谢支持")
        click(sheet.findViewById<View>(R.id.tvSend))
        settle()
        // The reply sheet's fragment is still attached under the "bottomsheet" tag after the send.
        assertTrue(details.supportFragmentManager.findFragmentByTag("bottomsheet") != null)
        val replies = me.call { getSecondCommentList(myComment, 1, 10) }.ok()!!.map { it.content }
        // Both the fan's reply and mine now sit under my comment; a set is used so the check does
        // not depend on the server's order.
        assertEquals(setOf("H3 同意楼主", "H3谢谢支持"), replies.toSet())
        assertEquals(0, me.call { getMsgTips() }.ok().commentNum)
    }

    @Test
    fun H4_newDynamicsOfThePeopleIFollow() {
        val me = member("13770000004", "关注者一")
        val followed = listOf(member("13770000014", "被关注甲"), member("13770000024", "被关注乙"))
        followed.forEach { me.call { postFollowUser(it.userId, 1) }.ok() }
        val dyns = followed.map { it.publish("H4 ${it.user!!.userId} 的新动态") }
        signIn(me)
        // The counter is checked on the server before the screen is opened: 2, one per followed
        // user.
        assertEquals(2, me.call { getMsgTips() }.ok().followNum)
        val screen = openFromMessageTab<MsgFollowActivity>(R.id.msg_follow_layout)
        val list = screen.findViewById<View>(R.id.recyclerView)
        idleUntil { texts(list).containsAll(listOf("被关注甲", "被关注乙")) }
        assertTrue(texts(row(list, "被关注乙")).contains("发布了新动态"))
        click(row(list, "被关注乙"))
        // Tapping the second user's row opens his own dynamic, dyns[1], not the first.
        assertEquals(dyns[1], nextIntent(screen).getLongExtra("dynId", 0))
        assertEquals(0, me.call { getMsgTips() }.ok().followNum)
    }

    @Test
    fun H5_repostsOfMyDynamics() {
        val me = member("13770000005", "转我一")
        val fans = listOf(member("13770000015", "转发甲"), member("13770000025", "转发乙"))
        val dyn = me.publish("H5 我的动态")
        // Both fans repost the same dynamic, giving two rows in the share list.
        fans.forEach { it.call { dynResend(dyn) }.ok() }
        signIn(me)
        val screen = openFromMessageTab<MsgShareActivity>(R.id.msg_share_layout)
        val list = screen.findViewById<View>(R.id.recyclerView)
        idleUntil { texts(list).containsAll(listOf("转发甲", "转发乙")) }
        assertTrue(texts(row(list, "转发甲")).contains("分享了"))
        click(row(list, "转发甲"))
        assertEquals(dyn, nextIntent(screen).getLongExtra("dynId", 0))
        // Opening the share list clears the repost counter.
        assertEquals(0, me.call { getMsgTips() }.ok().resendNum)
    }

    @Test
    fun H6_chatWithTextAndAPhoto() {
        val me = member("13770000006", "聊天一")
        val friend = member("13770000016", "聊友甲")
        // The users are made friends first; H12 shows the extend button stays hidden in a chat
        // with someone who is not a friend.
        befriend(me, friend)
        say(friend, me, "H6 你好呀")
        signIn(me)
        val main = tab()
        val list = main.findViewById<View>(R.id.list_conversation)
        idleUntil { texts(list).contains("H6 你好呀") }
        // Tapping the conversation row is the path into the chat here, not RouteManager as in
        // chatWith.
        click(row(list, "H6 你好呀"))
        val chat = next<ChatActivity>(main)
        assertEquals("聊友甲", text(chat, R.id.user_name_tv))
        // The extend button is waited for as well, because the photo menu is opened through it
        // next.
        idleUntil { texts(messages(chat)).contains("H6 你好呀") && chat.findViewById<View>(R.id.ease_chat_extend_btn).isShown }
        chat.findViewById<EditText>(R.id.ease_chat_input).setText("H6 我也好")
        click(chat.findViewById<View>(R.id.ease_chat_send_btn))
        // The photo item starts the picture selector activity; only its class name is checked.
        menu(chat, R.id.ease_chat_menu_live_photo)
        assertTrue(nextIntent(chat).component!!.className.contains("PictureSelector"))
        // A real 8×8 JPEG is written into the app's cache with javax.imageio, so the picked media
        // points at a file that exists.
        val photo = File(chat.cacheDir, "h6.jpg").also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", it) }
        // The selector's static result listener is called directly, as if the user had chosen the
        // photo; the listener is only in place after the menu item has been tapped.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = photo.path; realPath = photo.path }))
        // Two messages from me: the typed text and the photo.
        idleUntil { inbox(friend, me).size == 2 }
        // inbox returns the relay's messages oldest first, so the text comes first and the photo
        // second.
        val (text, image) = inbox(friend, me)
        assertEquals("H6 我也好", text["body"].asJsonObject["text"].asString)
        // The image body carries a data: URL.
        assertTrue(image["body"].asJsonObject["url"].asString.startsWith("data:image/"))
        // My outgoing text carries my profile name in its attributes, the same fields say
        // attaches.
        assertEquals("聊天一", text["attributes"].asJsonObject["toUserName"].asString)
        say(friend, me, "H6 收到照片")
        // A message arriving while the chat is open shows up without reopening it.
        idleUntil { texts(messages(chat)).contains("H6 收到照片") }
        assertTrue(texts(messages(chat)).contains("H6 我也好"))
    }

    @Test
    fun H7_sendAFriendsCard() {
        val me = member("13770000007", "名片一")
        val friend = member("13770000017", "名片友甲")
        val other = member("13770000027", "名片友乙")
        befriend(me, friend)
        befriend(me, other)
        signIn(me)
        val chat = chatWith(friend, "名片友甲")
        idleUntil { chat.findViewById<View>(R.id.ease_chat_extend_btn).isShown }
        menu(chat, R.id.ease_chat_menu_user)
        // The card sheet is found by its fragment tag; the cast fails if another fragment holds
        // that tag.
        val sheet = chat.supportFragmentManager.findFragmentByTag("FgShareUser") as FgShareUser
        val users = sheet.requireView().findViewById<View>(R.id.userRecycler)
        // Settling first lets the sheet's friend list start loading before the wait.
        settle()
        idleUntil { texts(users).containsAll(listOf("名片友甲", "名片友乙")) }
        click(row(users, "名片友乙"))
        click(sheet.requireView().findViewById<View>(R.id.send_tv))
        idleUntil { inbox(friend, me).isNotEmpty() }
        // single() checks that exactly one message reached the friend, a CUSTOM body with an event
        // and params.
        val card = inbox(friend, me).single()["body"].asJsonObject
        assertEquals("CMRecommendUser", card["event"].asString)
        // The card's userId is the recommended user, not the recipient.
        assertEquals(other.userId.toString(), card["params"].asJsonObject["userId"].asString)
        idleUntil { texts(messages(chat)).contains("名片友乙") }
    }

    @Test
    fun H8_sendACircleCard() {
        val me = member("13770000008", "圈卡一")
        val friend = member("13770000018", "圈卡友甲")
        befriend(me, friend)
        // Only the two named circles are joined; if either name is missing from the list, the
        // single lookup further down fails.
        val circles = me.call { getCircleList() }.ok()!!.filter { it.name in setOf("城市漫游", "周末足球") }
        circles.forEach { me.call { addCircle(it.circleId) }.ok() }
        signIn(me)
        val chat = chatWith(friend, "圈卡友甲")
        idleUntil { chat.findViewById<View>(R.id.ease_chat_extend_btn).isShown }
        menu(chat, R.id.ease_chat_menu_circle)
        val sheet = chat.supportFragmentManager.findFragmentByTag("FgShareCircle")!!
        val list = sheet.requireView().findViewById<View>(R.id.circle_recycler)
        idleUntil { texts(list).containsAll(listOf("城市漫游", "周末足球")) }
        click(row(list, "周末足球"))
        click(sheet.requireView().findViewById<View>(R.id.send_tv))
        idleUntil { inbox(friend, me).isNotEmpty() }
        val card = inbox(friend, me).single()["body"].asJsonObject
        assertEquals("CMRecommendCircle", card["event"].asString)
        // The card carries the chosen circle's id as a string.
        assertEquals(circles.single { it.name == "周末足球" }.circleId.toString(), card["params"].asJsonObject["circleId"].asString)
        idleUntil { texts(messages(chat)).contains("周末足球") }
    }

    @Test
    fun H9_sendMyLocation() {
        // These location.* properties hold the values the assertions below expect, such as 39.9334
        // and "三里屯"; the finally block clears them so later tests start without them.
        mapOf("location.lat" to "39.9334", "location.lng" to "116.4551", "location.city" to "北京市", "location.name" to "三里屯",
            "location.address" to "北京市朝阳区三里屯路").forEach { (k, v) -> System.setProperty(k, v) }
        try {
            val me = member("13770000009", "位置一")
            val friend = member("13770000019", "位置友甲")
            befriend(me, friend)
            signIn(me)
            // Location permissions are granted before the location item is tapped.
            shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val chat = chatWith(friend, "位置友甲")
            idleUntil { chat.findViewById<View>(R.id.ease_chat_extend_btn).isShown }
            menu(chat, R.id.ease_chat_menu_location)
            val pick = next<MsgSendLocationActivity>(chat)
            val places = pick.findViewById<View>(R.id.location_recycler)
            // The place list shows "三里屯" as well as a second entry, "五道口".
            idleUntil { texts(places).containsAll(listOf("三里屯", "五道口")) }
            assertReadableHeader(pick)
            click(pick.findViewById(R.id.send_location_tv))
            // Sending takes longer here, so the wait allows 10 s.
            idleUntil(10000) { inbox(friend, me).isNotEmpty() }
            val sent = inbox(friend, me).single()
            assertEquals("LOCATION", sent["type"].asString)
            // The latitude is compared within 1e-6 of the property's value.
            assertEquals(39.9334, sent["body"].asJsonObject["latitude"].asDouble, 1e-6)
            val attributes = sent["attributes"].asJsonObject
            assertEquals("三里屯", attributes["location"].asString)
            val thumbnail = attributes["thumbnailPath"].asString
            // The thumbnail path is turned into a full URL by OSSUtil.getFullUrl and fetched with
            // the friend's HTTP client; the path is the message shown on failure.
            assertTrue(thumbnail, friend.http.newCall(Request.Builder().url(OSSUtil.getFullUrl(thumbnail)!!).build()).execute().code == 200)
            // Sending closes the picking screen.
            assertTrue(pick.isFinishing)
            idleUntil { texts(messages(chat)).contains("三里屯") }
        } finally {
            listOf("location.lat", "location.lng", "location.city", "location.name", "location.address").forEach { System.clearProperty(it) }
        }
    }

    @Test
    fun H10_openALocationSomeoneSent() {
        val me = member("13770000010", "收位置一")
        val friend = member("13770000020", "发位置甲")
        befriend(me, friend)
        // A LOCATION message sent straight through the relay, with coordinates and address in the
        // body and the place name in the attributes.
        friend.im("send", mapOf("from" to friend.userId.toString(), "to" to me.userId.toString(), "type" to "LOCATION",
            "body" to mapOf("latitude" to 39.9926, "longitude" to 116.3376, "address" to "北京市海淀区成府路"),
            "attributes" to mapOf("location" to "五道口", "thumbnailPath" to ""))).ok()
        signIn(me)
        val chat = chatWith(friend, "发位置甲")
        idleUntil { texts(messages(chat)).contains("五道口") }
        // tapText matches the exact text and climbs to the nearest clickable parent, here the
        // location bubble.
        tapText(messages(chat), "五道口")
        val map = next<MsgLocationActivity>(chat)
        assertEquals("五道口", text(map, R.id.tv_location_name))
        assertEquals("北京市海淀区成府路", text(map, R.id.tv_address_name))
        // The longitude reaches the map screen as the double extra "longitudes".
        assertEquals(116.3376, map.intent.getDoubleExtra("longitudes", 0.0), 1e-6)
    }

    @Test
    fun H11_actOnSystemMessagesAndCards() {
        val me = member("13770000031", "系统一")
        val friend = member("13770000041", "推荐甲")
        befriend(me, friend)
        repeat(3) { me.publish("H11 动态 $it") }
        // The circle is created through the API with an avatar uploaded first; its returned id is
        // what the helper's message must later open.
        val circleId = me.call { createCircle(BaseResponse.encaseBean(mapOf("circleName" to "H11 读书会", "circleDetail" to "一起读书",
            "circleAvatar" to me.upload("h11.jpg"), "code" to "03"))) }.ok()!!
        // A CUSTOM user card in which the friend recommends himself, with his own id in the
        // params.
        friend.im("send", mapOf("from" to friend.userId.toString(), "to" to me.userId.toString(), "type" to "CUSTOM",
            "body" to mapOf("event" to "CMRecommendUser", "params" to mapOf("userId" to friend.userId.toString(), "name" to "推荐甲",
                "avatar" to "", "signature" to "H11 加个好友", "userExpert" to "")))).ok()
        // Before sign-in, the relay is polled for up to 8 s until a message containing "已通过审核" has
        // reached me, so the system notice about the new circle is there when the chat opens.
        idleUntil(8000) { me.im("fetch?user=${me.userId}&after=0").ok().asJsonArray.any { it.toString().contains("已通过审核") } }
        signIn(me)
        val helper = chatWith1("1", "一点小助手")
        idleUntil { texts(messages(helper)).any { it.contains("H11 读书会") } }
        // The "进入圈子" link in the notice opens the circle details with the new circle's id.
        tapText(messages(helper), "进入圈子")
        assertEquals(circleId, nextIntent(helper).also { assertEquals(ActCircleDetail::class.java.name, it.component!!.className) }.getLongExtra("circleId", 0))
        val events = chatWith1("2", "一点小幺妹")
        // The wait is for a card name view that is shown, then the first card found is tapped.
        idleUntil { find(messages(events)) { it.id == R.id.ease_card_name_tv && it.isShown } != null }
        tap(find(messages(events)) { it.id == R.id.ease_card_name_tv })
        // Every message from account "2" carries a sysmsg_activity_id; the started activity must
        // be one of them, since the card tapped is whichever find reaches first.
        val running = me.im("fetch?user=${me.userId}&after=0").ok().asJsonArray.map { it.asJsonObject }.filter { it["from"].asString == "2" }
            .map { it["body"].asJsonObject["params"].asJsonObject["sysmsg_activity_id"].asLong }
        assertTrue(nextIntent(events).getLongExtra("activityId", 0) in running)
        val chat = chatWith(friend, "推荐甲")
        idleUntil { texts(messages(chat)).contains("H11 加个好友") }
        tapText(messages(chat), "H11 加个好友")
        // Tapping the user card opens that user's details with his id as the long "userId" extra.
        assertEquals(friend.userId, nextIntent(chat).also { assertEquals(UserDetailActivity::class.java.name, it.component!!.className) }.getLongExtra("userId", 0))
    }

    /** Opens the chat with a system account from the message tab's conversation list. */
    private fun chatWith1(id: String, name: String): ChatActivity {
        // Reached through the conversation list because system accounts are opened from the tab,
        // not through chatWith.
        val main = tab()
        val list = main.findViewById<View>(R.id.list_conversation)
        idleUntil { texts(list).contains(name) }
        click(row(list, name))
        // Checks that the chat opened with the expected title and that the conversationId extra is
        // the account id passed in.
        return next<ChatActivity>(main).also { assertEquals(name, text(it, R.id.user_name_tv)); assertEquals(id, it.intent.getStringExtra("conversationId")) }
    }

    @Test
    fun H12_followThePersonImChattingWith() {
        val me = member("13770000032", "回关一")
        val fan = member("13770000042", "回关甲")
        // Only the fan follows me, so we are not friends yet.
        fan.call { postFollowUser(me.userId, 1) }.ok()
        signIn(me)
        val chat = chatWith(fan, "回关甲")
        // The follow bar shows the prompt for a one-way follow, and the extend menu is hidden.
        assertEquals("他已经关注了你，互相关注可成为好友", text(chat, R.id.follow_info_tv))
        assertTrue(chat.findViewById<View>(R.id.follow_layout).isShown)
        assertTrue(!chat.findViewById<View>(R.id.ease_chat_extend_btn).isShown)
        click(chat.findViewById(R.id.follow_tv))
        // Following back hides the bar, shows the toast and the extend menu, and sets the server's
        // followStatus to 1.
        idleUntil { !chat.findViewById<View>(R.id.follow_layout).isShown }
        assertEquals("关注成功", toast())
        assertTrue(chat.findViewById<View>(R.id.ease_chat_extend_btn).isShown)
        assertEquals(1, me.call { getUserInfo(fan.userId) }.ok()!!.followStatus)
    }

    @Test
    fun H13_deleteAConversation() {
        val me = member("13770000033", "删会话一")
        val others = listOf(member("13770000043", "会话甲"), member("13770000053", "会话乙"))
        // Each of the two users sends one message, so each gets his own conversation.
        others.forEach { say(it, me, "H13 来自${it.userId}") }
        signIn(me)
        val main = tab()
        val list = main.findViewById<View>(R.id.list_conversation)
        idleUntil { texts(list).containsAll(listOf("会话甲", "会话乙")) }
        // A long click opens the row's popup; the delete item is then fired through the shadow's
        // listener, not by a tap.
        row(list, "会话甲").performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.ease_action_delete_conversation))
        settle()
        assertTrue(!texts(list).contains("会话甲"))
        assertTrue(texts(list).contains("会话乙"))
        // Signing in again reloads the chat client's conversations; the wait for the remaining one
        // ensures loading is done before checking the deleted one is gone.
        signIn(me)
        idleUntil { others[1].userId.toString() in EMClient.getInstance().chatManager().allConversations.keys }
        val ids = EMClient.getInstance().chatManager().allConversations.keys
        assertTrue(ids.toString(), others[0].userId.toString() !in ids)
    }

    @Test
    fun H14_chatSettingsBlockDeleteReportSynastry() {
        val me = member("13770000034", "设置聊天一")
        val friend = member("13770000044", "设置友甲")
        befriend(me, friend)
        signIn(me)
        val chat = chatWith(friend, "设置友甲")
        // The more button in the chat leads to the chat settings.
        click(chat.findViewById(R.id.more_btn))
        val settings = next<ChatSettingActivity>(chat)
        val block = settings.findViewById<CompoundButton>(R.id.black_switch)
        assertTrue(!block.isChecked)
        // After the press the server's blacklist must be exactly the friend.
        press(block)
        idleUntil { me.call { getBlackFriendList() }.ok().map { it.userId } == listOf(friend.userId) }
        // The response is read straight from the relay for its code instead of through ok(), and
        // the expected code is 210.
        assertEquals(210, friend.im("send", mapOf("from" to friend.userId.toString(), "to" to me.userId.toString(), "type" to "TXT",
            "body" to mapOf("text" to "H14 被拉黑了吗")))["code"].asInt)
        // A second press undoes the block, and the server's blacklist empties.
        press(block)
        idleUntil { me.call { getBlackFriendList() }.ok().isEmpty() }
        click(settings.findViewById(R.id.circle_report_tv))
        // The report screen receives the int extra "source" equal to 3.
        nextIntent(settings).let { assertEquals(ReportActivity::class.java.name, it.component!!.className); assertEquals(3, it.getIntExtra("source", 0)) }
        click(settings.findViewById(R.id.synastry_iv))
        // The synastry screen receives the friend's id as "otherId".
        assertEquals(friend.userId, nextIntent(settings).getLongExtra("otherId", 0))
        click(settings.findViewById(R.id.del_friend_btn))
        // Settling lets the confirm dialog fragment attach before it is looked up by tag.
        settle()
        val dialog = settings.supportFragmentManager.findFragmentByTag("FgDelFriendDialog") as DialogFragment
        click(dialog.requireView().findViewById(R.id.dialog_sure_tv))
        // Confirming closes both the settings and the chat underneath it.
        idleUntil { settings.isFinishing && chat.isFinishing }
        // After the delete my followStatus toward the friend is 0.
        assertEquals(0, me.call { getUserInfo(friend.userId) }.ok()!!.followStatus)
    }

    /** A tap on a switch (the settings act only on changes the user makes). */
    private fun press(v: View) {
        // The pressed state is set only around the click and cleared after it.
        v.isPressed = true
        click(v)
        v.isPressed = false
        settle()
    }

    // ---- rules and error paths the chat jobs rest on ----

    @Test
    fun rules_openingANoticeRowOrAnUnreadChatLowersTheTabBadge() {
        val me = member("13770000035", "红点一")
        val fans = listOf(member("13770000045", "红点甲"), member("13770000055", "红点乙"))
        val dyn = me.publish("红点 动态")
        // Two likes, so the like counter starts at 2.
        fans.forEach { it.call { fabulousDyn(dyn, 1) }.ok() }
        say(fans[0], me, "红点 一")
        say(fans[0], me, "红点 二")
        signIn(me)
        val main = tab()
        val list = main.findViewById<View>(R.id.list_conversation)
        // Both the chat row and the like counter are waited for before anything is compared.
        idleUntil { texts(list).contains("红点 二") && text(main, R.id.like_num_tv) == "2" }
        // With no comments or follow notices, those markers are INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.msg_num_tv).visibility)
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.msg_like_tv).visibility)
        val unread = EMClient.getInstance().chatManager().unreadMessageCount
        // The badge is the notice count plus the chat client's unread count; if unread were 4 the
        // badge would read 6.
        assertEquals((2 + unread).toString(), text(main, R.id.main_msg_badge))
        click(main.findViewById(R.id.msg_like_layout))
        // Opening the like list hides its counter and takes its 2 off the badge, leaving the
        // unread count (4 in that example).
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.like_num_tv).visibility)
        assertEquals(unread.toString(), text(main, R.id.main_msg_badge))
        click(row(list, "红点 二"))
        // Opening the chat with two unread messages lowers the badge by 2 more (to 2 in that
        // example) and zeroes that conversation's unread count.
        assertEquals((unread - 2).toString(), text(main, R.id.main_msg_badge))
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(fans[0].userId.toString()).unreadMsgCount)
    }

    @Test
    fun rules_chatSettingsShowTheBlacklistAndOfferDeleteOnlyToFriends() {
        val me = member("13770000036", "拉黑一")
        val other = member("13770000046", "拉黑甲")
        // A one-way follow only, so the other user is not a friend and the delete button stays
        // hidden.
        me.call { postFollowUser(other.userId, 1) }.ok()
        signIn(me)
        // The user is blacklisted through the chat client, and the wait checks that the server's
        // list reflects it.
        EMClient.getInstance().contactManager().addUserToBlackList(other.userId.toString(), true)
        idleUntil { me.call { getBlackFriendList() }.ok().isNotEmpty() }
        val chat = chatWith(other, "拉黑甲")
        click(chat.findViewById(R.id.more_btn))
        val settings = next<ChatSettingActivity>(chat)
        assertTrue(settings.findViewById<CompoundButton>(R.id.black_switch).isChecked)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.del_friend_btn).visibility)
        // After settling, the server's blacklist is unchanged, so opening the settings does not
        // toggle the block.
        settle()
        assertEquals(listOf(other.userId), me.call { getBlackFriendList() }.ok().map { it.userId })
    }

    @Test
    fun rules_deletingAFriendWhoHasLeftFails() {
        val me = member("13770000037", "删友一")
        val friend = member("13770000047", "删友甲")
        befriend(me, friend)
        signIn(me)
        val chat = chatWith(friend, "删友甲")
        click(chat.findViewById(R.id.more_btn))
        val settings = next<ChatSettingActivity>(chat)
        // The friend unfollows after the settings are open, so the screen still offers the delete.
        friend.call { postFollowUser(me.userId, 0) }.ok()
        click(settings.findViewById(R.id.del_friend_btn))
        settle()
        val dialog = settings.supportFragmentManager.findFragmentByTag("FgDelFriendDialog") as DialogFragment
        click(dialog.requireView().findViewById(R.id.dialog_sure_tv))
        // The failure is reported by toast, and my own follow stays at 1.
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("删除失败", toast())
        assertEquals(1, me.call { getUserInfo(friend.userId) }.ok()!!.followStatus)
    }

    @Test
    fun rules_aBlankReplyIsNotSent() {
        val me = member("13770000038", "空回复一")
        val fan = member("13770000048", "空回复甲")
        val dyn = me.publish("空回复 动态")
        fan.call { publishComment(dyn, "空回复 好看") }.ok()
        val comment = me.call { getCommentList(dyn, 1, 1, 10) }.ok()!!.single().commentId
        signIn(me)
        // The details screen is opened straight with the comment id and openReply, so the reply
        // sheet opens by itself.
        start<ActDynDetails>(Intent().putExtra("dynId", dyn).putExtra("commentId", comment).putExtra("openReply", true))
        idleUntil(15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.editReply) != null }
        val sheet = ShadowDialog.getLatestDialog()
        // A reply of only spaces counts as blank.
        sheet.findViewById<EditText>(R.id.editReply).setText("   ")
        click(sheet.findViewById(R.id.tvSend))
        settle()
        // The sheet stays open, and no reply reaches the server.
        assertTrue(sheet.isShowing)
        assertTrue(me.call { getSecondCommentList(comment, 1, 10) }.ok()!!.isEmpty())
    }

    @Test
    fun rules_followingWithoutANetworkSaysSoAndSendsNothing() {
        val me = member("13770000039", "断网一")
        val other = member("13770000049", "断网甲")
        signIn(me)
        val chat = chatWith(other, "断网甲")
        val connectivity = chat.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // Clearing the active network makes the chat see itself as offline before the follow tap.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        click(chat.findViewById(R.id.follow_tv))
        settle()
        // The network error string is toasted, and followStatus stays 0 on the server.
        assertEquals(chat.getString(R.string.net_error_txt), toast())
        assertEquals(0, me.call { getUserInfo(other.userId) }.ok()!!.followStatus)
    }
}
