/*
 * Exercises the user's own page and the people, dynamic, footprint, photo and profile screens
 * reached from it, under Robolectric against a backend reached through Client. Each test first
 * seeds state through Client calls (follows, profile reads, likes, comments, publishes), signs one
 * member in, opens MineUserActivity, and then moves through the screens with tap and next. It
 * checks both the texts on screen and what the server returns afterwards. The private helpers find
 * a list item by its text, feed an image pick into the picture selector, and fetch a shown
 * DialogFragment by tag. The @Before and @After hooks clear the static tap record and close opened
 * screens, so no test depends on another's order.
 */
package com.privetor.yidian.jobs

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.privetor.yidian.R
import com.privetor.yidian.assertReadableHeader
import com.privetor.yidian.allViews
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.closeOpened
import com.privetor.yidian.forgetTheLastTap
import com.privetor.yidian.idleUntil
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.member
import com.privetor.yidian.next
import com.privetor.yidian.open
import com.privetor.yidian.settle
import com.privetor.yidian.signInHere
import com.privetor.yidian.signedIn
import com.privetor.yidian.tap
import com.privetor.yidian.text
import com.privetor.yidian.texts
import com.privetor.yidian.toast
import com.privetor.yidian.ui.mine.MineDynListActivity
import com.privetor.yidian.ui.mine.MineFansActivity
import com.privetor.yidian.ui.mine.MineFollowActivity
import com.privetor.yidian.ui.mine.MineFootMarkActivity
import com.privetor.yidian.ui.mine.MineFriendActivity
import com.privetor.yidian.ui.mine.MineUserActivity
import com.privetor.yidian.ui.mine.MineVisitorActivity
import com.privetor.yidian.ui.mine.RecruitActivity
import com.privetor.yidian.ui.mine.UpdateUserAgeActivity
import com.privetor.yidian.ui.mine.UpdateUserNameActivity
import com.privetor.yidian.ui.mine.UserDetailActivity
import com.privetor.yidian.ui.mine.UserInfoActivity
import com.privetor.yidian.ui.mine.fragment.FgMineLivePhoto
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.views
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** My page and other users' pages (I1–I13), each run from its screen as a user runs it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h3000dp") // a tall screen, so that every row of a list is laid out
class MineJobsTest {

    /** The adapters' double-tap guard keeps its last tap (on the looper's clock, which each test starts afresh) in a static. */
    @Before
    fun forgetTheLastTapBeforeEachTest() = forgetTheLastTap()

    /**
     * JUnit runs this after every test, failed ones included, so screens left open by one test are
     * closed before the next begins.
     */
    @After
    fun closeScreens() = closeOpened()

    /**
     * Wraps the bean with BaseResponse.encaseBean and sends it as updateUser from this client's
     * account; ok() makes a failed call fail the test.
     */
    private fun Client.update(bean: com.privetor.yidian.model.bean.post.UserPostBean) = call { updateUser(BaseResponse.encaseBean(bean)) }.ok()

    /**
     * Reads a user's profile, by default this client's own; the !! makes an empty body fail here
     * rather than at a later field read.
     */
    private fun Client.info(id: Long = userId) = call { getUserInfo(id) }.ok()!!

    /**
     * Every view with this id under v is cast to TextView, so a non-text view with the same id
     * throws ClassCastException.
     */
    private fun texts(v: View, id: Int) = views(v, id).map { (it as TextView).text.toString() }

    /** The row of [list] whose [nameId] text is [name]. */
    private fun row(list: View, nameId: Int, name: String): View {
        // first throws NoSuchElementException when no laid-out TextView has exactly this text,
        // which is why the class asks for a tall screen.
        var v = views(list, nameId).first { (it as TextView).text == name }
        // Climbs until v's grandparent is the RecyclerView, then returns v's parent, the item
        // view; e.g. for a TextView in a LinearLayout in the item, v moves once to the
        // LinearLayout and the item is returned.
        while ((v.parent as View).parent !is RecyclerView) v = v.parent as View
        return v.parent as View
    }

    /** In the photo sheet just shown, the user opens the album and picks (and crops) an image; returns its OSS object name. */
    private fun pick(name: String, bytes: ByteArray): String {
        // A real file with the given bytes backs the pick, so the upload that follows has content
        // the test can download and compare.
        val file = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, name).apply { writeBytes(bytes) }
        // The latest dialog is the photo sheet opened by the caller's preceding tap; clicking its
        // album entry starts the selector flow.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.photo_album_layout).performClick()
        // The result goes straight to the selector's static listener instead of through its
        // screens, with path and cutPath both on the file so the pick also looks cropped.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = file.path; cutPath = file.path }))
        // The name comes from the MD5 of the file path, not of the bytes, so callers match it
        // against the tail of the stored key.
        return EncryptUtils.getMD5(file.path) + ".jpg"
    }

    /**
     * The cast fails when no fragment with this tag is attached, and requireView throws when it
     * has no view yet.
     */
    private fun dialog(a: FragmentActivity, tag: String) = (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    /**
     * The receiver is not used; a null list or a null entry fails the test with a
     * NullPointerException.
     */
    private fun Client.ids(list: List<com.privetor.yidian.model.bean.MineFansModel?>?) = list!!.map { it!!.userId }

    @Test
    fun I1_myPageWithCountsAndDynamics() {
        val me = signedIn("13780000101", "页主")
        val fans = listOf(member("13780000111", "粉一"), member("13780000112", "粉二"))
        // Flag 1 follows; MineRulesTest passes 0 to undo a follow.
        fans.forEach { it.call { postFollowUser(me.userId, 1) }.ok() }
        // Reading my profile from another account records a visit, which is what the visitor count
        // of 1 below rests on.
        fans[0].call { getUserInfo(me.userId) }.ok()
        val dyns = listOf(me.publish("I1 第一条"), me.publish("I1 第二条"))
        val page = open<MineUserActivity>()
        assertEquals("页主", text(page, R.id.user_name_tv))
        assertEquals("2", text(page, R.id.fan_tv))
        // Neither follow has been seen yet, so both count as new fans.
        assertEquals("2", text(page, R.id.fans_red_tv))
        assertEquals("1", text(page, R.id.visitor_tv))
        assertEquals("0", text(page, R.id.follow_tv))
        val list = page.findViewById<RecyclerView>(R.id.dynRecyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, page.findViewById<View>(R.id.publish_layout).visibility)
        tap(list.layoutManager!!.findViewByPosition(0)!!)
        // Position 0 holds the newest dynamic, the last one published; the default 0 makes a
        // missing extra fail the equality instead of throwing.
        assertEquals(dyns.last(), shadowOf(page).nextStartedActivity.getLongExtra("dynId", 0))
        // The server's first page, of size 5, holds both dynamics.
        assertEquals(2, me.call { getMineDyn(me.userId, 1, 5) }.ok().size)
        // a seeded user's page: her age is a code of Constants.ages
        Client().login("13800000002").signInHere()
        assertEquals("00后", text(open<MineUserActivity>(), R.id.user_age_tv))
    }

    @Test
    fun I6_myFansAndFollowingOneBack() {
        val me = signedIn("13780000601", "粉主")
        val fans = listOf(member("13780000611", "粉甲"), member("13780000612", "粉乙"))
        fans.forEach { it.call { postFollowUser(me.userId, 1) }.ok() }
        val page = open<MineUserActivity>()
        tap(page.findViewById(R.id.fan_layout))
        val screen = next<MineFansActivity>(page)
        val list = screen.findViewById<View>(R.id.recyclerView)
        assertEquals(setOf("粉甲", "粉乙"), texts(list, R.id.user_name_tv).toSet())
        // The row is found by name because the list's order is not asserted.
        val btn = row(list, R.id.user_name_tv, "粉甲").findViewById<TextView>(R.id.follow_btn)
        assertEquals("关注TA", btn.text.toString())
        tap(btn)
        assertEquals("关注成功", toast())
        // Following 粉甲 back makes the follow mutual, so only that id appears in my friend list.
        assertEquals(listOf(fans[0].userId), me.ids(me.call { getMineFriend(me.userId, 1, 20) }.ok()))
        // The same button view changes its text in place; no exact new label is checked.
        assertTrue(btn.text.toString() != "关注TA")
    }

    @Test
    fun I7_peopleIFollowAndUnfollowing() {
        val me = signedIn("13780000701", "关注主")
        val them = listOf(member("13780000711", "被关甲"), member("13780000712", "被关乙"))
        them.forEach { t -> me.call { postFollowUser(t.userId, 1) }.ok() }
        val page = open<MineUserActivity>()
        tap(page.findViewById(R.id.follow_layout))
        val screen = next<MineFollowActivity>(page)
        val list = screen.findViewById<View>(R.id.recyclerView)
        assertEquals(setOf("被关甲", "被关乙"), texts(list, R.id.user_name_tv).toSet())
        tap(row(list, R.id.user_name_tv, "被关甲").findViewById(R.id.cancel_follow_btn))
        // Cancelling a follow goes through the FgDelFriendDialog confirmation, and only its sure
        // button sends the request.
        tap(dialog(screen, "FgDelFriendDialog").findViewById(R.id.dialog_sure_tv))
        assertEquals(listOf(them[1].userId), me.ids(me.call { getMineFollower(me.userId, 1, 20) }.ok()))
        // The shown list loses the row without the screen being reopened.
        assertEquals(listOf("被关乙"), texts(list, R.id.user_name_tv))
    }

    @Test
    fun I8_myFriendsAndDeletingOne() {
        val me = signedIn("13780000801", "友主")
        val names = listOf("好友甲", "好友乙", "好友丙")
        // Mobiles run from 13780000810 to 13780000812, one per name.
        val friends = names.mapIndexed { i, name -> member("1378000081$i", name) }
        // Each pair follows both ways, which makes three friends and the friend_tv count of 3.
        friends.forEach { f -> me.call { postFollowUser(f.userId, 1) }.ok(); f.call { postFollowUser(me.userId, 1) }.ok() }
        val page = open<MineUserActivity>()
        assertEquals("3", text(page, R.id.friend_tv))
        tap(page.findViewById(R.id.friend_layout))
        val screen = next<MineFriendActivity>(page)
        val list = screen.findViewById<View>(R.id.recyclerView)
        val shown = texts(list, R.id.user_name_tv)
        assertEquals(names.toSet(), shown.toSet())
        // the first row: only the delete's result removes it, not the request's loading state too
        tap(row(list, R.id.user_name_tv, shown[0]).findViewById(R.id.del_friend_btn))
        tap(dialog(screen, "FgDelFriendDialog").findViewById(R.id.dialog_sure_tv))
        // The expected survivors are chosen by the name of the deleted row, read from each
        // Client's user.
        val kept = friends.filter { it.user!!.name != shown[0] }
        assertEquals(kept.map { it.userId }.toSet(), me.ids(me.call { getMineFriend(me.userId, 1, 20) }.ok()).toSet())
        // The remaining rows keep their order.
        assertEquals(shown.drop(1), texts(list, R.id.user_name_tv))
    }

    @Test
    fun I9_myVisitorsDeleteFollowChat() {
        val me = signedIn("13780000901", "访主")
        val visitors = listOf(member("13780000911", "访客甲"), member("13780000912", "访客乙"))
        // The 5 ms pause gives the two visits different times, so the newest-first order 访客乙 then
        // 访客甲 below is fixed.
        visitors.forEach { it.call { getUserInfo(me.userId) }.ok(); Thread.sleep(5) }
        val page = open<MineUserActivity>()
        // Both visits are unseen, so the red count reads 2, as does the +2 on the visitor screen.
        assertEquals("2", text(page, R.id.visitor_red_tv))
        tap(page.findViewById(R.id.visitor_layout))
        val screen = next<MineVisitorActivity>(page)
        assertEquals("累计访问量2", text(screen, R.id.total_visitor_tv))
        assertEquals("+2", text(screen, R.id.new_visitor_tv))
        val list = screen.findViewById<View>(R.id.recyclerView)
        assertEquals(listOf("访客乙", "访客甲"), texts(list, R.id.user_name_tv))
        // Deleting a visitor has no confirmation; the tap alone removes the visit on the server
        // and the row on screen.
        tap(row(list, R.id.user_name_tv, "访客甲").findViewById(R.id.del_visitor_btn))
        assertEquals(listOf(visitors[1].userId), me.ids(me.call { getMineVisitor(me.userId, 1, 20) }.ok()))
        assertEquals(listOf("访客乙"), texts(list, R.id.user_name_tv))
        val status = row(list, R.id.user_name_tv, "访客乙").findViewById<TextView>(R.id.status_tv)
        // The first tap on the status view follows the visitor.
        tap(status)
        assertEquals("关注成功", toast())
        assertEquals(listOf(visitors[1].userId), me.ids(me.call { getMineFollower(me.userId, 1, 20) }.ok()))
        // Once followed, the same view starts another screen that carries the visitor's id as a
        // String extra, not a Long.
        tap(status)
        assertEquals(visitors[1].userId.toString(), shadowOf(screen).nextStartedActivity.getStringExtra("userId"))
    }

    @Test
    fun I10_myFootprints() {
        val me = signedIn("13780001001", "足主")
        val author = member("13780001011", "作者")
        val liked = author.publish("I10 点亮的")
        val commented = author.publish("I10 评论的")
        // The like comes before the comment, so the footprints list, newest first, starts with the
        // comment.
        me.call { fabulousDyn(liked, 1) }.ok()
        me.call { publishComment(commented, "I10 说得好") }.ok()
        val page = open<MineUserActivity>()
        tap(page.findViewById(R.id.foot_layout))
        val screen = next<MineFootMarkActivity>(page)
        // settle lets the list load before its rows are read.
        settle()
        val list = screen.findViewById<View>(R.id.recyclerView)
        // take(2) leaves out any further footprint rows.
        assertEquals(listOf("我评论了", "我点亮了"), texts(list, R.id.dyn_relation_tv).take(2))
        assertEquals("I10 说得好", texts(list, R.id.comment_tv).first())
        assertEquals(2, me.call { getMineFootMark(1, 20) }.ok()!!.size)
        // Tapping the comment row opens that dynamic by its id.
        tap(row(list, R.id.dyn_relation_tv, "我评论了"))
        assertEquals(commented, shadowOf(screen).nextStartedActivity.getLongExtra("dynId", 0))
    }

    @Test
    fun I11_allMyDynamics() {
        val me = signedIn("13780001101", "动主")
        val dyns = listOf(me.publish("I11 一"), me.publish("I11 二"), me.publish("I11 三"))
        val page = open<MineUserActivity>()
        tap(page.findViewById(R.id.all_dyn_tv))
        val screen = next<MineDynListActivity>(page)
        // The whole window is searched for content_tv, not a single RecyclerView.
        val list = screen.window.decorView
        assertTrue(texts(list, R.id.content_tv).containsAll(listOf("I11 一", "I11 二", "I11 三")))
        // The server returns my dynamics newest first, the reverse of publishing order.
        assertEquals(dyns.reversed(), me.call { getMineDyn(me.userId, 1, 20) }.ok().map { it.dynamicId })
    }

    /** Deleting one's only dynamic from that list, on its detail page, leaves the list empty. */
    @Test
    fun deletingTheOnlyDynamicFromMyListEmptiesIt() {
        val me = signedIn("13780001102", "独动主")
        me.publish("I11 唯一")
        val page = open<MineUserActivity>()
        tap(page.findViewById(R.id.all_dyn_tv))
        val screen = next<MineDynListActivity>(page)
        // Opens the only row's detail, which is then deleted from its more menu and confirmed in
        // DelDynDialog.
        tap(row(screen.window.decorView, R.id.content_tv, "I11 唯一"))
        val detail = next<com.privetor.yidian.ui.dynamic.square.ActDynDetails>(screen)
        tap(detail.findViewById(R.id.next_more_iv))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.del_dyn_layout))
        dialog(detail, "DelDynDialog").findViewById<View>(R.id.dialog_sure_tv).performClick()
        settle()
        // After settle, the list screen behind the detail has no content rows left, and the server
        // list is empty too.
        assertTrue(texts(screen.window.decorView, R.id.content_tv).isEmpty())
        assertTrue(me.call { getMineDyn(me.userId, 1, 20) }.ok().isEmpty())
    }

    @Test
    fun I13_recruitingPageCopiesTheWechatId() {
        signedIn("13780001301", "招主")
        val page = open<MineUserActivity>()
        tap(page.findViewById(R.id.iv_recruit))
        val screen = next<RecruitActivity>(page)
        val wx = text(screen, R.id.wx_tv)
        tap(screen.findViewById(R.id.copy_btn))
        val clip = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java).primaryClip!!
        // The clip must equal the last 12 characters of wx_tv with spaces removed; e.g. a label
        // ending in "abc def ghij" gives "abcdefghij".
        assertEquals(wx.takeLast(12).replace(" ", ""), clip.getItemAt(0).text.toString())
    }

    @Test
    fun I2_changeMyCoverPicture() {
        val me = signedIn("13780000201", "封面主")
        val page = open<MineUserActivity>()
        tap(page.findViewById(R.id.update_cover_iv))
        val name = pick("i2-cover.jpg", byteArrayOf(2, 0, 2))
        // The upload and the profile update finish asynchronously, so the test idles until the
        // server lists a background, bounded by 10000.
        idleUntil(10000) { me.info().userBackground.isNotEmpty() }
        val key = me.info().userBackground[0].source
        assertTrue(key, key.endsWith("/$name"))
        // The signed-in user cached in UserManager holds the same key as the server.
        assertEquals(key, UserManager.instance.user!!.userBackground[0].source)
        // Downloads the object from the base in the cdn.media.url system property plus the key,
        // which shows the picked bytes were stored.
        val stored = me.http.newCall(okhttp3.Request.Builder().url(System.getProperty("cdn.media.url") + key).build()).execute()
        assertEquals(listOf<Byte>(2, 0, 2), stored.body!!.bytes().toList())
        // the page closed and opened again: the album opens over the new page
        closeOpened()
        val again = open<MineUserActivity>()
        tap(again.findViewById(R.id.update_cover_iv))
        // Clears the tap record so the album click that follows the cover tap at once is not taken
        // as a repeat.
        forgetTheLastTap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.photo_album_layout).performClick()
        // The selector's enter animation is pended on the new page, showing that the album started
        // from it and not from the closed one.
        assertEquals(R.anim.picture_anim_up_in, shadowOf(again).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun I3_editMyProfile() {
        val me = signedIn("13780000301", "旧名")
        val page = open<MineUserActivity>()
        tap(page.findViewById(R.id.user_edit_tv))
        val info = next<UserInfoActivity>(page)
        // The nickname and signature rows share UpdateUserNameActivity; each pass types, submits
        // and expects the edit screen to finish.
        for ((row, text) in listOf(R.id.re_nickname_layout to "新名", R.id.re_sign_layout to "一句签名")) {
            tap(info.findViewById(row))
            val edit = next<UpdateUserNameActivity>(info)
            edit.findViewById<EditText>(R.id.update_edit).setText(text)
            tap(edit.findViewById(R.id.submit_btn))
            assertTrue(edit.isFinishing)
        }
        assertEquals("新名", text(info, R.id.user_name_tv))
        assertEquals("一句签名", text(info, R.id.user_sign_tv))
        // The name also changes on MineUserActivity, still open below.
        assertEquals("新名", text(page, R.id.user_name_tv))

        tap(info.findViewById(R.id.re_age_layout))
        val age = next<UpdateUserAgeActivity>(info)
        // Clicks the item at adapter position 3; it shows as 95后 and the server later stores age 5
        // for it.
        age.findViewById<RecyclerView>(R.id.ageRecyclerView).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        tap(age.findViewById(R.id.submit_btn))
        assertEquals("95后", text(info, R.id.user_age_tv))

        tap(info.findViewById(R.id.re_city_layout))
        // Walks every view of the city dialog; the first NumberPicker is taken as the province
        // column.
        val picker = allViews(ShadowDialog.getLatestDialog().window!!.decorView)
        val province = picker.filterIsInstance<NumberPicker>().first()
        // Only the province is set, by the index of its display name; the city column is left as
        // it is and 石家庄 is expected.
        province.value = province.displayedValues.indexOf("河北省")
        picker.first { it is TextView && it.text == "确定" }.performClick()
        // settle lets the chosen city reach the info screen.
        settle()
        assertEquals("石家庄", text(info, R.id.city_tv))

        tap(info.findViewById(R.id.re_avatar_layout))
        val avatar = pick("i3-avatar.jpg", byteArrayOf(3, 0, 3))
        // Waits, as for the cover, until the server's avatar ends with the picked object name.
        idleUntil(10000) { me.info().avatar!!.endsWith("/$avatar") }

        val saved = me.info()
        // One read checks that every edit was stored: name, signature, age 5 from the 95后 choice,
        // city and the combined location.
        assertEquals(listOf("新名", "一句签名", 5, "石家庄", "河北省 石家庄"), listOf(saved.name, saved.signature, saved.age, saved.city, saved.location))
        // A seeded account with an age already stored shows 95后 on its own info screen.
        Client().login("13800000003").signInHere()
        assertEquals("95后", text(open<UserInfoActivity>(), R.id.user_age_tv))
    }

    /** From my fans list, the avatar of [name] opens that user's page. */
    private fun profileFromMyFans(name: String): UserDetailActivity {
        val page = open<MineUserActivity>()
        tap(page.findViewById(R.id.fan_layout))
        val fans = next<MineFansActivity>(page)
        // The avatar, not the name, is tapped to open the profile; next infers UserDetailActivity
        // from the return type.
        tap(row(fans.findViewById(R.id.recyclerView), R.id.user_name_tv, name).findViewById(R.id.avatar_iv))
        return next(fans)
    }

    @Test
    fun I4_anotherUsersProfileAndItsTabs() {
        val me = signedIn("13780000401", "看客")
        val ta = member("13780000411", "主页TA")
        // Sets ta's profile, including the signature that the page and its dialog must show.
        ta.update(com.privetor.yidian.model.bean.post.UserPostBean(0, "", "", 0.0, "", 0.0, "", 0, "TA的签名", null, 5))
        listOf("I4 甲", "I4 乙").forEach { ta.publish(it) }
        // ta following me puts ta in my fans list, from which the page is opened, and gives ta a
        // follow count of 1.
        ta.call { postFollowUser(me.userId, 1) }.ok()
        // A third member following ta gives ta one fan.
        member("13780000412", "TA粉").call { postFollowUser(ta.userId, 1) }.ok()
        val screen = profileFromMyFans("主页TA")
        assertEquals("主页TA", text(screen, R.id.user_name_tv))
        assertEquals("TA的签名", text(screen, R.id.user_sign_tv))
        assertReadableHeader(screen)
        assertEquals("1", text(screen, R.id.fan_tv))
        assertEquals("1", text(screen, R.id.follow_tv))
        val tabs = texts(screen.findViewById(R.id.tabLayout))
        assertTrue(tabs.toString(), tabs.containsAll(listOf("关于TA", "动态", "圈子")))
        assertTrue(texts(screen.window.decorView, R.id.content_tv).containsAll(listOf("I4 甲", "I4 乙")))
        assertEquals(listOf("日常"), texts(screen.findViewById<View>(R.id.other_like_flexbox))) // 关于TA: TA's other interests
        // Opening ta's page records me among ta's visitors.
        assertTrue(me.userId in ta.ids(ta.call { getMineVisitor(ta.userId, 1, 20) }.ok()))
        tap(screen.findViewById(R.id.user_sign_tv))
        // The signature dialog sits in a child fragment manager of one of the screen's fragments;
        // single() requires exactly one such dialog.
        val intro = screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>().single()
        assertEquals("TA的签名", intro.requireView().findViewById<TextView>(R.id.dialog_content_tv).text.toString())
        tap(screen.findViewById(R.id.fan_layout))
        // ta's fan count opens the same fans screen type, now for ta.
        next<MineFansActivity>(screen)
        // A seeded user's page, opened by id, shows her stored age group as in I1.
        val deer = Intent(screen, UserDetailActivity::class.java).putExtra("userId", Client().login("13800000002").userId)
        assertEquals("00后", text(open<UserDetailActivity>(deer), R.id.user_age_tv))
    }

    @Test
    fun I5_followAndUnfollowAUser() {
        val me = signedIn("13780000501", "关注者")
        val ta = Client().login("13800000003")
        // The seeded account follows me, so it is listed among my fans under its stored name 阿杰.
        ta.call { postFollowUser(me.userId, 1) }.ok()
        val screen = profileFromMyFans("阿杰")
        val follow = screen.findViewById<View>(R.id.follow_btn)
        assertEquals(View.VISIBLE, follow.visibility)
        tap(follow)
        // Following back hides the button and the action label becomes 发消息.
        assertEquals(View.GONE, follow.visibility)
        assertEquals("发消息", text(screen, R.id.tvStar))
        assertEquals(listOf(ta.userId), me.ids(me.call { getMineFollower(me.userId, 1, 20) }.ok()))
        tap(screen.findViewById(R.id.more_iv))
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("取关TA", sheet.findViewById<TextView>(R.id.unfollow_tv).text.toString())
        sheet.findViewById<View>(R.id.unfollow_layout).performClick()
        // The unfollow goes out from the sheet without a confirmation, and settle lets it finish
        // before the button is checked.
        settle()
        assertEquals(View.VISIBLE, follow.visibility)
        assertEquals(emptyList<Long>(), me.ids(me.call { getMineFollower(me.userId, 1, 20) }.ok()))
    }

    @Test
    fun I12_myLivePhotoAlbum() {
        val me = signedIn("13780001201", "相册主")
        listOf("I12 一", "I12 二").forEach { me.publish(it) }
        // nothing in the app opens this page: it is hosted here as a screen would host it
        val host = open<AppCompatActivity>()
        // commitNow attaches the fragment at once, before settle lets its loading run.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FgMineLivePhoto().newInstance(me.userId)).commitNow()
        settle()
        // Sums the children of every photo_layout, so it counts the photos shown across all
        // groups, not the groups.
        val shown = views(host.window.decorView, R.id.photo_layout).sumOf { (it as ViewGroup).childCount }
        assertEquals(2, shown)
        assertTrue(texts(host.window.decorView, R.id.upload_date_tv).all { it.isNotEmpty() })
        // The server's live-photo list also holds 2 entries.
        assertEquals(2, me.call { getMineLivePhoto(me.userId, 1, 20) }.ok()!!.size)
    }
}
