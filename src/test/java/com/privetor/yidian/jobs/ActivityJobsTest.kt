package com.privetor.yidian.jobs

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.privetor.yidian.R
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.model.bean.post.PublishDynPostBean
import com.privetor.yidian.model.bean.post.PublishSourcePostBean
import com.privetor.yidian.settle
import com.privetor.yidian.signInHere
import com.privetor.yidian.start
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.activity.ActActivityBill
import com.privetor.yidian.ui.activity.ActActivityInfo
import com.privetor.yidian.ui.activity.HistoryActivity
import com.privetor.yidian.ui.activity.InviteRecordActivity
import com.privetor.yidian.ui.circle.ActCircleDetail
import com.privetor.yidian.ui.circle.CircleShareActivity
import com.privetor.yidian.ui.dynamic.label.ActLabelDetail
import com.privetor.yidian.ui.dynamic.location.ActLocation
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.mine.MineShareActivity
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.umeng.socialize.ShareAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Activities and invites (L1–L4), places (M1–M2) and sharing (N1–N3), each run from its screen as a user runs it. */
@RunWith(RobolectricTestRunner::class)
class ActivityJobsTest {

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun storage() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** A member with an age group the screens can show (1..7, as onboarding picks it), its profile kept as the app keeps it. */
    private fun member(mobile: String, name: String) = Client().member(mobile, name).also {
        it.call { updateUser(BaseResponse.encaseBean(it.profile(age = 4, type = 2))) }.ok()
        it.user!!.apply { this.name = name; age = 4; sex = 1; avatar = "avatar/$name.jpg" }
    }

    private fun texts(v: View?, id: Int = 0): List<String> = when {
        v == null || v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it), id) }
        v is TextView && (id == 0 || v.id == id) -> listOf(v.text.toString())
        else -> emptyList()
    }

    private fun toast(): String = ShadowToast.getTextOfLatestToast() ?: texts(ShadowToast.getLatestToast()?.view).joinToString()

    private inline fun <reified A : Activity> next(from: Activity): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return start(intent)
    }

    /** Runs the main looper's clock on (the poster screens capture their view after a delay). */
    private fun later(ms: Long = 1500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        settle()
    }

    /** A field of the backend stand-in's state (package-private). */
    private fun field(o: Any, name: String): Any = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)!!

    private fun discover() = start<MainActivity>(Intent(app, MainActivity::class.java).putExtra("index", 3))

    /** Taps the banner of activity [id] on the circles tab and opens its page. */
    private fun activityPage(me: Client, id: Long): ActActivityInfo {
        val main = discover()
        val banners = main.findViewById<RecyclerView>(R.id.act_recycler)
        val position = me.call { getActivityList() }.ok()!!.indexOfFirst { it.id == id }
        banners.scrollToPosition(position)
        later(100)
        banners.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return next(main)
    }

    /** Picks a target in the share sheet the poster screen shows. */
    private fun pick(screen: FragmentActivity, target: Int) {
        val sheet = screen.supportFragmentManager.findFragmentByTag("FgShareDialog") as DialogFragment
        sheet.requireView().findViewById<View>(target).performClick()
        later()
    }

    @Test
    fun L2_pastActivities() {
        val me = member("13760000211", "活动乙").signInHere()
        val main = discover()
        main.findViewById<View>(R.id.history_tv).performClick()
        val history = next<HistoryActivity>(main)
        val ended = me.call { getActivityEndList(1, 10) }.ok()!!
        assertTrue(ended.map { it.id }.containsAll(listOf(2L, 4L)))
        val list = history.findViewById<RecyclerView>(R.id.act_history_recyclerview)
        assertEquals(ended.size, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(ended.indexOfFirst { it.id == 4L })!!.itemView.performClick()
        val info = next<ActActivityInfo>(history)
        val go = info.findViewById<TextView>(R.id.go_btn)
        assertEquals("已结束", go.text.toString())
        assertFalse(go.isEnabled)
    }

    @Test
    fun L3_invitePosterSharedAndSaved() {
        val me = member("13760000221", "活动丙").signInHere()
        val info = activityPage(me, 1)
        assertEquals("立即邀请", info.findViewById<TextView>(R.id.go_btn).text.toString())
        info.findViewById<View>(R.id.go_btn).performClick()
        val bill = next<ActActivityBill>(info)
        val code = me.call { getInviteCode() }.ok()
        assertEquals(code.toString(), bill.findViewById<TextView>(R.id.invite_code_tv).text.toString())
        val shared = ShareAction.getShared().size
        pick(bill, R.id.share_wx_tv)
        assertEquals("分享成功", toast())
        assertTrue(ShareAction.getShared().drop(shared).single().startsWith("WEIXIN "))
        bill.findViewById<View>(R.id.share_layout).performClick()
        settle()
        pick(bill, R.id.share_save_tv)
        assertEquals("保存成功", toast())
    }

    @Test
    fun L4_whomIInvited() {
        val me = member("13760000231", "活动丁").signInHere()
        val code = me.call { getInviteCode() }.ok()
        val guests = listOf(member("13760000232", "受邀甲"), member("13760000233", "受邀乙"))
        guests.forEach { g -> g.call { updateUser(BaseResponse.encaseBean(g.profile(inviteCode = code, type = 6))) }.ok() }
        guests[0].publish("L4 第一条动态")
        val info = activityPage(me, 1)
        info.findViewById<View>(R.id.invite_tv).performClick()
        val screen = next<InviteRecordActivity>(info)
        assertEquals("2", screen.findViewById<TextView>(R.id.invite_user_tv).text.toString())
        assertEquals("1", screen.findViewById<TextView>(R.id.invite_success_tv).text.toString())
        assertEquals(setOf("受邀甲", "受邀乙"), texts(screen.window.decorView, R.id.user_name_tv).toSet())
        assertEquals(2, me.call { getInviteUserList() }.ok().inviteNum)
    }

    /** Publishes an image dynamic at a place, as the publisher does with a place picked. */
    private fun Client.publishAt(content: String, place: String, lat: Double, lng: Double): Long {
        val dyn = PublishDynPostBean(null, null, null, 0, "北京市", content, listOf(Client.label(1)), lat, place, null, lng, 1, 2, userId)
        val id = service.publishNewDyn(BaseResponse.encaseBean(dyn))!!.execute().body()!!.data.toLong()
        val source = PublishSourcePostBean().apply { dynamicId = id; sourceUrl = upload("$id.jpg"); type = 2; width = 10; height = 10 }
        check(service.upLoadNewFile(BaseResponse.encaseBean(listOf(source)))!!.execute().body()!!.code == 0)
        return id
    }

    /** Opens the place of one of my dynamics, as its location line does (RouteManager.toActLocation). */
    private fun placePage(me: Client, base: Int): ActLocation {
        me.publishAt("M$base 五道口的咖啡", "五道口", 39.9926, 116.3376)
        member("137600002${base}2", "地点客$base").publishAt("M$base 五道口的书店", "五道口", 39.9927, 116.3377)
        return start(Intent(app, ActLocation::class.java).putExtra("city", "五道口").putExtra("longitudes", 116.3376).putExtra("latitudes", 39.9926))
    }

    @Test
    fun N3_shareTheApp() {
        member("13760000281", "分享丙").signInHere()
        val screen = start<MineShareActivity>()
        assertEquals("分享丙", screen.findViewById<TextView>(R.id.user_name_tv).text.toString())
        val shared = ShareAction.getShared().size
        pick(screen, R.id.share_qq_zone_tv)
        assertEquals("分享成功", toast())
        assertTrue(ShareAction.getShared().drop(shared).single().startsWith("QZONE "))
        screen.findViewById<View>(R.id.share_layout).performClick()
        settle()
        pick(screen, R.id.share_save_tv)
        assertEquals("保存成功", toast())
    }
}
