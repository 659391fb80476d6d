/*
 * Covers the refusals, counters and failure toasts behind the user's page and its people lists.
 * Each test signs in a member loaded from the server, drives the screens with tap and next, and
 * reads toasts and texts through two local helpers. The server is asked again afterwards to check
 * that a refused edit changed nothing and that opening a list resets only its own counter.
 */
package com.privetor.yidian.jobs

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.privetor.yidian.R
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.closeOpened
import com.privetor.yidian.next
import com.privetor.yidian.open
import com.privetor.yidian.signInHere
import com.privetor.yidian.tap
import com.privetor.yidian.text
import com.privetor.yidian.ui.mine.MineFansActivity
import com.privetor.yidian.ui.mine.MineFollowActivity
import com.privetor.yidian.ui.mine.MineUserActivity
import com.privetor.yidian.ui.mine.MineVisitorActivity
import com.privetor.yidian.ui.mine.UpdateUserAgeActivity
import com.privetor.yidian.ui.mine.UpdateUserNameActivity
import com.privetor.yidian.ui.mine.UserInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules and error paths that my page and the people lists rest on (jobs I1, I3, I6, I7, I9). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h3000dp")
class MineRulesTest {

    /**
     * Runs after every test, failed ones included, so screens opened by one test are closed before
     * the next.
     */
    @After
    fun closeScreens() = closeOpened()

    /** A member as the server now knows them (to be signed in here). */
    private fun member(mobile: String, name: String) = Client().member(mobile, name).apply { user = call { getUserInfo(userId) }.ok() }

    /**
     * Collects every toast shown in the app, in order, reading the text from the custom toast_text
     * view; last() is the newest.
     */
    private fun toasts(): List<String> = shadowOf(ApplicationProvider.getApplicationContext<Application>()).shownToasts
        .map { it.view!!.findViewById<TextView>(R.id.toast_text).text.toString() }

    /**
     * Walks the view tree depth first, so names come in layout order; only TextViews with id
     * user_name_tv are kept.
     */
    private fun names(list: View): List<String> =
        if (list is ViewGroup) (0 until list.childCount).flatMap { names(list.getChildAt(it)) }
        else listOfNotNull((list as? TextView)?.takeIf { it.id == R.id.user_name_tv }?.text?.toString())

    @Test
    fun I3_editRefusesTheSameValueAnOverlongNameAndAnEmptyOne() {
        val me = member("13780002001", "原名").signInHere()
        val page = open<MineUserActivity>()
        tap(page.findViewById(R.id.user_edit_tv))
        val info = next<UserInfoActivity>(page)
        tap(info.findViewById(R.id.re_nickname_layout))
        val edit = next<UpdateUserNameActivity>(info)
        val box = edit.findViewById<EditText>(R.id.update_edit)
        // Submitting with the box untouched sends the current name, which is refused with a
        // same-value toast.
        tap(edit.findViewById(R.id.submit_btn))
        assertEquals("新昵称与旧昵称一致", toasts().last())
        // Ten characters are cut to the first eight as they are set, and a length toast is shown.
        box.setText("一二三四五六七八九十")
        assertEquals("一二三四五六七八", box.text.toString())
        assertEquals("昵称不能超过8字", toasts().last())
        box.setText("")
        tap(edit.findViewById(R.id.submit_btn))
        assertEquals("参数错误 name", toasts().last()) // the server refuses an empty name; the screen stays
        assertFalse(edit.isFinishing)
        // The refused edits leave the name on the server unchanged.
        assertEquals("原名", me.call { getUserInfo(me.userId) }.ok()!!.name)

        tap(info.findViewById(R.id.re_age_layout))
        val age = next<UpdateUserAgeActivity>(info)
        tap(age.findViewById(R.id.submit_btn)) // the age group already set is still selected
        assertEquals("新年龄和旧年龄一致", toasts().last())
        assertFalse(age.isFinishing)
    }

    @Test
    fun I6_I9_newFansAndVisitorsCountUntilTheirListIsOpened() {
        val me = member("13780002101", "新计").signInHere()
        val a = member("13780002111", "新粉")
        // a both follows me and reads my profile, giving one new fan and one new visitor.
        a.call { postFollowUser(me.userId, 1) }.ok()
        a.call { getUserInfo(me.userId) }.ok()
        me.call { getUserInfo(me.userId) }.ok() // my own visit is not counted
        val page = open<MineUserActivity>()
        assertEquals("1", text(page, R.id.fans_red_tv))
        assertEquals("1", text(page, R.id.visitor_red_tv))
        tap(page.findViewById(R.id.fan_layout))
        // The fans red count hides on the tap itself, before the fans screen is checked.
        assertEquals(View.GONE, page.findViewById<View>(R.id.fans_red_tv).visibility)
        next<MineFansActivity>(page)
        val seen = me.call { getUserInfo(me.userId) }.ok()!!
        // Opening the fans list resets new fans only; new visitors stay at 1 until the visitor
        // list is opened.
        assertEquals(listOf(0, 1), listOf(seen.newFans, seen.newVisitors))
        tap(page.findViewById(R.id.visitor_layout))
        val visitors = next<MineVisitorActivity>(page)
        assertEquals(listOf("新粉"), names(visitors.findViewById(R.id.recyclerView)))
        // Opening the visitor list resets new visitors to 0.
        assertEquals(0, me.call { getUserInfo(me.userId) }.ok()!!.newVisitors)
    }

    @Test
    fun I7_unfollowingSomeoneNoLongerFollowedShowsTheServersWord() {
        val me = member("13780002201", "取关").signInHere()
        val a = member("13780002211", "已走")
        me.call { postFollowUser(a.userId, 1) }.ok()
        val page = open<MineUserActivity>()
        tap(page.findViewById(R.id.follow_layout))
        val screen = next<MineFollowActivity>(page)
        me.call { postFollowUser(a.userId, 0) }.ok() // unfollowed elsewhere meanwhile
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Taps the cancel button of the row at layout position 1; the row is still shown though
        // the follow is already gone.
        tap(list.layoutManager!!.findViewByPosition(1)!!.findViewById(R.id.cancel_follow_btn))
        val dialog = screen.supportFragmentManager.findFragmentByTag("FgDelFriendDialog") as DialogFragment
        tap(dialog.requireView().findViewById(R.id.dialog_sure_tv))
        // The server refuses the unfollow and its message is shown as the latest toast, while the
        // server list stays empty.
        assertEquals("取消关注失败", toasts().last())
        assertEquals(0, me.call { getMineFollower(me.userId, 1, 20) }.ok()!!.size)
    }
}
