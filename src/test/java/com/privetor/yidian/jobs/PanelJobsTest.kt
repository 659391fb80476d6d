package com.privetor.yidian.jobs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.privetor.yidian.R
import com.privetor.yidian.adapter.PanelFriendListAdapter
import com.privetor.yidian.adapter.PanelListAdapter
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.befriend
import com.privetor.yidian.next
import com.privetor.yidian.settle
import com.privetor.yidian.shownTexts
import com.privetor.yidian.signInHere
import com.privetor.yidian.start
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.msg.ChatSettingActivity
import com.privetor.yidian.ui.synastry.CommonFriendActivity
import com.privetor.yidian.ui.synastry.FgNewSynastry
import com.privetor.yidian.ui.synastry.PanelIntersectionActivity
import com.privetor.yidian.ui.synastry.SynastryDetailActivity
import com.privetor.yidian.ui.synastry.dialog.FgPanelCardDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The friend panel (G1–G5), each run from its screen as a user runs it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PanelJobsTest {

    /** A member of [sex] (1 as Client.member sets it, or 2). */
    private fun member(mobile: String, name: String, sex: Int = 1) = Client().member(mobile, name).also {
        // Client.member already sets sex 1, so only other values need a profile update, sent as a
        // bean built by profile with type 0.
        if (sex != 1) it.call { updateUser(BaseResponse.encaseBean(it.profile(sex = sex, type = 0))) }.ok()
    }

    /**
     * single() fails unless exactly one FgNewSynastry is attached.
     */
    private fun panel(screen: MainActivity) = screen.supportFragmentManager.fragments.filterIsInstance<FgNewSynastry>().single()

    @Test
    fun G1_myPanelFilteredBySex() {
        val me = member("13760000101", "盘主甲").signInHere()
        val her = member("13760000102", "盘友女甲", sex = 2)
        val him = member("13760000103", "盘友男甲")
        befriend(me, her)
        befriend(me, him)
        // The index 2 extra opens MainActivity on the panel fragment.
        val screen = start<MainActivity>(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("index", 2))
        val view = panel(screen).requireView()
        assertTrue(shownTexts(view).containsAll(listOf("盘友女甲", "盘友男甲")))
        view.findViewById<View>(R.id.choice_btn).performClick()
        // Choosing boy_btn in the filter dialog keeps only male friends.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.boy_btn).performClick()
        settle()
        assertEquals("盘友男甲", view.findViewById<TextView>(R.id.name_tv_1).text.toString())
        // Only friend names here start with 盘友, so my own name and other texts are left out.
        assertEquals(listOf("盘友男甲"), shownTexts(view).filter { it.startsWith("盘友") })
        // The server's panel for sex 1 and for sex 2 splits the two friends in the same way.
        assertEquals(listOf("盘友男甲"), me.call { getMyPanel(1) }.ok().list.map { it.name })
        assertEquals(listOf("盘友女甲"), me.call { getMyPanel(2) }.ok().list.map { it.name })
    }

    @Test
    fun G2_friendCardOnTheFirstPanel() {
        val me = member("13760000111", "盘主乙").signInHere()
        val friend = member("13760000112", "盘友乙")
        befriend(me, friend)
        // Both members publish with label 6, so the card can show the shared interest.
        friend.publish("乙的宠物", listOf(Client.label(6)))
        me.publish("我的宠物", listOf(Client.label(6)))
        val screen = start<MainActivity>(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("index", 2))
        // Advances the main looper's clock by 5 seconds so the delayed card is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        settle()
        val card = panel(screen).childFragmentManager.fragments.filterIsInstance<FgPanelCardDialog>().single().requireView()
        // The only friend ranks first.
        assertEquals("TA在你的合盘中排名第1", card.findViewById<TextView>(R.id.rank_tv).text.toString())
        assertTrue(shownTexts(card).any { it.contains("宠物") })
        assertEquals(1, me.call { getFriendInfo(friend.userId) }.ok().flag)
    }

    /** Me and another user who share an interest, two friends in common and two dynamics we both took part in. */
    private fun relation(base: Int): Pair<Client, Client> {
        // For base 120 the mobiles are 13760001200 for me, 13760001201 for other and 13760001202
        // and 13760001203 for the friends in common, so each base gives its own accounts.
        val me = member("1376000${base}0", "合盘我$base").signInHere()
        val other = member("1376000${base}1", "合盘TA$base")
        // Each of the two extra members is a friend of both, while me and other are not friends.
        for (i in 2..3) member("1376000$base$i", "共友$base-$i").also { befriend(me, it); befriend(other, it) }
        for (i in 1..2) {
            val id = other.publish("TA的动态$base-$i", listOf(Client.label(5)))
            // Liking both of other's label 5 dynamics makes them dynamics we share.
            me.call { fabulousDyn(id, 1) }.ok()
        }
        // My own label 5 dynamic gives us a shared interest.
        me.publish("我的运动$base", listOf(Client.label(5)))
        return me to other
    }

    private fun detail(me: Client, other: Client): SynastryDetailActivity {
        // The user is read from the server as seen by me and passed whole in the "user" extra.
        val user = me.call { getUserInfo(other.userId) }.ok()!!
        val settings = start<ChatSettingActivity>(Intent(ApplicationProvider.getApplicationContext(), ChatSettingActivity::class.java).putExtra("user", user))
        settings.findViewById<View>(R.id.synastry_iv).performClick()
        // next resolves SynastryDetailActivity from the return type.
        return next(settings)
    }

    @Test
    fun G3_relationshipFromChatSettings() {
        val (me, other) = relation(120)
        val screen = detail(me, other)
        val root = screen.window.decorView
        assertEquals("合盘TA120", root.findViewById<TextView>(R.id.user_name_tv).text.toString())
        val rank = me.call { getFriendInfo(other.userId) }.ok().ranking
        // The rank comes from the server and must be positive before its text is checked.
        assertTrue(rank > 0)
        assertEquals("第 $rank 名", root.findViewById<TextView>(R.id.rank_tv).text.toString())
        // me and other are not friends, so the action reads 打招呼.
        assertEquals("打招呼", screen.findViewById<TextView>(R.id.tvStar).text.toString())
        // the friends in common and our shared dynamics, in the two lists below
        val friends = root.findViewById<RecyclerView>(R.id.user_recyclerview).adapter as PanelFriendListAdapter
        // The adapters' lists are compared as sets because their order is not asserted.
        assertEquals(setOf("共友120-2", "共友120-3"), friends.dataList!!.map { it.name }.toSet())
        val dyns = root.findViewById<RecyclerView>(R.id.panel_recyclerview).adapter as PanelListAdapter
        assertEquals(setOf("TA的动态120-1", "TA的动态120-2"), dyns.dataList!!.map { it.content }.toSet())
        val follow = screen.findViewById<View>(R.id.follow_tv)
        assertEquals(View.VISIBLE, follow.visibility)
        follow.performClick()
        settle()
        // Following hides the button, and the server then reports followStatus 1.
        assertEquals(View.GONE, follow.visibility)
        assertEquals(1, me.call { getUserInfo(other.userId) }.ok()!!.followStatus)
    }

    @Test
    fun G4_friendsInCommon() {
        val (me, other) = relation(130)
        val detail = detail(me, other)
        detail.findViewById<View>(R.id.all_tv).performClick()
        val screen = next<CommonFriendActivity>(detail)
        // Both friends in common are listed, matching the server's count of 2.
        assertEquals(setOf("共友130-2", "共友130-3"), shownTexts(screen.findViewById(R.id.recyclerView), R.id.user_name_tv).toSet())
        assertEquals(2, me.call { getOurFriend(other.userId, 1, 20) }.ok().size)
    }

    @Test
    fun G5_ourSharedDynamics() {
        val (me, other) = relation(140)
        val detail = detail(me, other)
        detail.findViewById<View>(R.id.panel_all_tv).performClick()
        val screen = next<PanelIntersectionActivity>(detail)
        val list = screen.findViewById<ViewGroup>(R.id.recyclerView)
        assertEquals(setOf("TA的动态140-1", "TA的动态140-2"), shownTexts(list, R.id.content_tv).toSet())
        val shared = me.call { getOurDynamic(other.userId, 1, 10) }.ok()
        assertEquals(2, shared.size)
        var item: View = list.findViewById(R.id.content_tv)
        // Climbs from the first content_tv to the list's direct child, the item, whose click opens
        // the dynamic.
        while (item.parent !== list) item = item.parent as View
        item.performClick()
        val open = shadowOf(screen).nextStartedActivity
        assertEquals(ActDynDetails::class.java.name, open.component!!.className)
        // The default 0 makes a missing extra fail the check instead of throwing.
        assertTrue(shared.any { it.dynamicId == open.getLongExtra("dynId", 0) })
    }

    /** The relationship screen's branches: a friend is messaged, not followed again; a user that isn't there shows the server's error. */
    @Test
    fun panelRules_friendIsMessagedNotFollowed_unknownUserShowsTheError() {
        val me = member("13760000191", "合盘规则我").signInHere()
        val friend = member("13760000192", "合盘规则友")
        befriend(me, friend)
        val screen = detail(me, friend)
        // For a friend the action reads 发消息 and the follow button is hidden.
        assertEquals("发消息", screen.findViewById<TextView>(R.id.tvStar).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.follow_tv).visibility)
        // Id 1 is expected to have no user, so the screen shows the server's error as a toast.
        start<SynastryDetailActivity>(Intent(ApplicationProvider.getApplicationContext(), SynastryDetailActivity::class.java).putExtra("otherId", 1L))
        assertEquals("用户不存在", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text).text.toString())
    }
}
