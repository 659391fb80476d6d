/*
 * Runs user journeys through activity, invite, place and share screens under Robolectric against
 * the test backend. Each test signs in members through Client, builds data on the server, opens a
 * screen, taps views, follows each activity a tap starts, and checks both the texts shown and the
 * server's state via the same API. Each test uses its own fixed mobile numbers, so accounts never
 * collide on the shared backend. activityPage, pick, placePage and later hold the shared steps;
 * before every test storage permission is granted and forgetTheLastTap runs.
 */
package com.privetor.yidian.jobs

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.privetor.yidian.R
import com.privetor.yidian.adapter.SquareNewAdapter
import com.privetor.yidian.backend.Client
import com.privetor.yidian.backend.ok
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.click
import com.privetor.yidian.field
import com.privetor.yidian.forgetTheLastTap
import com.privetor.yidian.idleUntil
import com.privetor.yidian.member
import com.privetor.yidian.model.bean.post.PublishDynPostBean
import com.privetor.yidian.model.bean.post.PublishSourcePostBean
import com.privetor.yidian.next
import com.privetor.yidian.settle
import com.privetor.yidian.shownTexts
import com.privetor.yidian.signInHere
import com.privetor.yidian.start
import com.privetor.yidian.tap
import com.privetor.yidian.toast
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.activity.ActActivityBill
import com.privetor.yidian.ui.activity.ActActivityInfo
import com.privetor.yidian.ui.activity.HistoryActivity
import com.privetor.yidian.ui.activity.InviteRecordActivity
import com.privetor.yidian.ui.circle.ActCircleDetail
import com.privetor.yidian.ui.circle.CircleShareActivity
import com.privetor.yidian.ui.dynamic.label.ActLabelDetail
import com.privetor.yidian.ui.dynamic.location.ActLocation
import com.privetor.yidian.ui.dynamic.publish.NewPublishDynamicActivity
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.mine.MineShareActivity
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.umeng.socialize.ShareAction
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Activities and invites (L1–L4), places (M1–M2) and sharing (N1–N3), each run from its screen as a user runs it. */
@RunWith(RobolectricTestRunner::class)
class ActivityJobsTest {

    /**
     * A getter rather than a stored value, so it returns the application of the test now running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun storage() {
        // The share and save flows need this; the last test denies it to check that nothing is
        // then shared.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        forgetTheLastTap()
    }

    /** Runs the main looper's clock on (the poster screens capture their view after a delay). */
    private fun later(ms: Long = 1500) {
        // idleFor moves the main looper's clock on by ms so delayed posts run; settle follows for
        // the work they start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        settle()
    }

    /**
     * The "index" extra of 3 opens the tab whose act_recycler banners activityPage reads.
     */
    private fun discover() = start<MainActivity>(Intent(app, MainActivity::class.java).putExtra("index", 3))

    /** Taps the banner of activity [id] on the circles tab and opens its page. */
    private fun activityPage(me: Client, id: Long, main: MainActivity = discover()): ActActivityInfo {
        val banners = main.findViewById<RecyclerView>(R.id.act_recycler)
        // The banner position comes from the server's list order; an id it lacks gives -1, and
        // then findViewHolderForAdapterPosition returns null and the !! below throws.
        val position = me.call { getActivityList() }.ok()!!.indexOfFirst { it.id == id }
        banners.scrollToPosition(position)
        // Lets the list lay out the holder it scrolled to before it is looked up.
        later(600)
        banners.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return next(main)
    }

    /** Picks a target in the share sheet the poster screen shows. */
    private fun pick(screen: FragmentActivity, target: Int) {
        // The cast fails if the poster screen has not shown its sheet under the tag
        // "FgShareDialog".
        val sheet = screen.supportFragmentManager.findFragmentByTag("FgShareDialog") as DialogFragment
        sheet.requireView().findViewById<View>(target).performClick()
        later()
    }

    @Test
    fun L1_openAnActivityAndPublishUnderItsLabel() {
        // Two other members publish under label 9 first, so the label page has their dynamics to
        // list.
        member("13761000001", "漫步甲").publish("L1 外滩夜色", listOf(Client.label(9)))
        member("13761000002", "漫步乙").publish("L1 老街清晨", listOf(Client.label(9)))
        val me = member("13761000003", "漫步丙").signInHere()
        // from the home screen's square tab to the circles tab; the home screen stops while the activity is open
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        tap(home.get().findViewById(R.id.main_tab_circle))
        val info = activityPage(me, 3, home.get())
        home.pause().stop()
        val go = info.findViewById<TextView>(R.id.go_btn)
        assertEquals("进去看看", go.text.toString())
        assertTrue(go.isEnabled)
        assertEquals(View.GONE, info.findViewById<View>(R.id.invite_tv).visibility)
        // Gives the page time before the tap, as later(600) does before the other taps here.
        later(600)
        go.performClick()
        val page = next<ActLabelDetail>(info)
        later(600)
        assertEquals("#城市漫步", page.findViewById<TextView>(R.id.label_name_tv).text.toString())
        // The expected line is built from the server's own days and participant count, not fixed
        // numbers.
        val walk = me.call { getActivityInfo(3) }.ok()!!
        assertTrue(walk.numbers >= 2)
        assertEquals("剩余${walk.days}天 · ${walk.numbers}人参加", page.findViewById<TextView>(R.id.act_time_tv).text.toString())
        val list = (page.findViewById<RecyclerView>(R.id.recyclerView).adapter as LRecyclerViewAdapter).innerAdapter as SquareNewAdapter
        assertTrue(list.dataList!!.map { it.content }.containsAll(listOf("L1 外滩夜色", "L1 老街清晨")))
        val publish = page.findViewById<TextView>(R.id.publish_btn)
        assertEquals(View.VISIBLE, publish.visibility)
        publish.performClick()
        val photo = File(page.cacheDir, "l1.jpg").apply { writeBytes(ByteArray(2048)) }
        // Feeds the picture selector's result listener directly, as a photo choice would; the
        // 2048-byte file exists on disk at the path given.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = photo.path; realPath = photo.path; mimeType = "image/jpeg"; width = 40; height = 30 }))
        val editor = next<NewPublishDynamicActivity>(page)
        editor.findViewById<EditText>(R.id.edit).setText("L1 我走过的街道")
        editor.findViewById<View>(R.id.publish_btn).performClick()
        // Publishing finishes in the background: each round moves the clock 100 ms, then asks the
        // server whether label 9 lists the new dynamic with exactly one file, for up to 40 s.
        idleUntil(40_000) { later(100); me.call { getLabelDynList(9, 1, 50) }.ok()!!.any { it.content == "L1 我走过的街道" && it.fileList.size == 1 } }
        later()
        // back to the home screen, which turns to the square to show the published dynamic
        home.restart().resume()
        later()
        assertTrue(home.get().findViewById<View>(R.id.main_tab_square).isSelected)
    }

    @Test
    fun L2_pastActivities() {
        val me = member("13760000211", "活动乙").signInHere()
        val main = discover()
        main.findViewById<View>(R.id.history_tv).performClick()
        val history = next<HistoryActivity>(main)
        val ended = me.call { getActivityEndList(1, 10) }.ok()!!
        // Activities 2 and 4 must be among those the server reports as ended.
        assertTrue(ended.map { it.id }.containsAll(listOf(2L, 4L)))
        val list = history.findViewById<RecyclerView>(R.id.act_history_recyclerview)
        // The history list shows exactly the activities of the server's first page of 10.
        assertEquals(ended.size, list.adapter!!.itemCount)
        later(600)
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
        // The poster must show the same invite code the server hands this user.
        val code = me.call { getInviteCode() }.ok()
        assertEquals(code.toString(), bill.findViewById<TextView>(R.id.invite_code_tv).text.toString())
        // the captured poster holds the picture, the code and its QR, on a background of its own
        val poster = bill.findViewById<ViewGroup>(R.id.share_layout)
        assertTrue(poster.background != null && listOf(R.id.activity_img_iv, R.id.invite_code_tv, R.id.invite_code_iv).all { poster.findViewById<View>(it) != null })
        // Taking the count first lets the check below see exactly one new share, whatever earlier
        // tests recorded.
        val shared = ShareAction.getShared().size
        pick(bill, R.id.share_wx_tv)
        assertEquals("分享成功", toast())
        // Each recorded share starts with its platform's name.
        assertTrue(ShareAction.getShared().drop(shared).single().startsWith("WEIXIN "))
        // The poster is tapped again before the sheet is picked from a second time, this time to
        // save.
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
        // Each guest sends its profile with inviteCode set to my code.
        guests.forEach { g -> g.call { updateUser(BaseResponse.encaseBean(g.profile(inviteCode = code, type = 6))) }.ok() }
        // Only the first guest publishes; the screen then shows 2 invited and 1 in the second
        // count.
        guests[0].publish("L4 第一条动态")
        val info = activityPage(me, 1)
        info.findViewById<View>(R.id.invite_tv).performClick()
        val screen = next<InviteRecordActivity>(info)
        assertEquals("2", screen.findViewById<TextView>(R.id.invite_user_tv).text.toString())
        assertEquals("1", screen.findViewById<TextView>(R.id.invite_success_tv).text.toString())
        assertEquals(setOf("受邀甲", "受邀乙"), shownTexts(screen.window.decorView, R.id.user_name_tv).toSet())
        // The server's inviteNum agrees with the screen's count.
        assertEquals(2, me.call { getInviteUserList() }.ok().inviteNum)
    }

    /** Publishes an image dynamic at a place, as the publisher does with a place picked. */
    private fun Client.publishAt(content: String, place: String, lat: Double, lng: Double): Long {
        // Same as Client.publish, but with a city, latitude, place and longitude filled in.
        val dyn = PublishDynPostBean(null, null, null, 0, "北京市", content, listOf(Client.label(1)), lat, place, null, lng, 1, 2, userId)
        val id = service.publishNewDyn(BaseResponse.encaseBean(dyn))!!.execute().body()!!.data.toLong()
        // The image is uploaded first so its key can be attached to the dynamic.
        val source = PublishSourcePostBean().apply { dynamicId = id; sourceUrl = upload("$id.jpg"); type = 2; width = 10; height = 10 }
        check(service.upLoadNewFile(BaseResponse.encaseBean(listOf(source)))!!.execute().body()!!.code == 0)
        return id
    }

    /** Opens the place of one of my dynamics, as its location line does (RouteManager.toActLocation). */
    private fun placePage(me: Client, base: Int): ActLocation {
        me.publishAt("M$base 五道口的咖啡", "五道口", 39.9926, 116.3376)
        // A second member publishes 0.0001 degrees away under the same place; its number comes
        // from base, e.g. base 4 gives 13760000242.
        member("137600002${base}2", "地点客$base").publishAt("M$base 五道口的书店", "五道口", 39.9927, 116.3377)
        // The place page is opened with the name and coordinates of my own dynamic.
        return start(Intent(app, ActLocation::class.java).putExtra("city", "五道口").putExtra("longitudes", 116.3376).putExtra("latitudes", 39.9926))
    }

    @Test
    fun M1_placePageWithMapAndDynamics() {
        val me = member("13760000241", "地点甲").signInHere()
        val screen = placePage(me, 4)
        val root = screen.window.decorView
        assertEquals("五道口", root.findViewById<TextView>(R.id.title_location_tv).text.toString())
        val place = me.call { getNewLocalInfo(116.3376, 39.9926) }.ok()!!
        // The count comes from the server's place info, so it holds whatever else the backend
        // stores there.
        assertEquals("${place.dynamicNum}篇内容", root.findViewById<TextView>(R.id.article_num_tv).text.toString())
        // the place's dynamics list under the header (only the header fits the sheet until it is scrolled)
        val list = (screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as LRecyclerViewAdapter).innerAdapter as SquareNewAdapter
        assertTrue(list.dataList!!.map { it.content }.containsAll(listOf("M4 五道口的咖啡", "M4 五道口的书店")))
        val map = screen.findViewById<MapView>(R.id.tencentMapView).map
        // The map's private camera field is read by reflection; the target must match to within
        // 1e-6 degrees.
        assertEquals(39.9926, (field(map, "camera") as CameraPosition).target.latitude, 1e-6)
        // Waits for the nearby places to load before their markers are counted.
        later(1500)
        // the place's own marker and one for each nearby place (三里屯, 外滩)
        assertTrue((field(map, "markers") as List<*>).size >= 3)
        assertTrue(place.listDTOList.map { it.location }.containsAll(listOf("三里屯", "外滩")))
        // a tap on the first nearby place's marker (its picture not the last to come) loads that place
        val (near, tapped) = (field(map, "markers") as List<*>).filterIsInstance<Marker>()
            .firstNotNullOf { m -> place.listDTOList.find { it.latitudes == m.position.latitude }?.let { it to m } }
        // Calls the map's private clickMarker by reflection, as a tap on that marker would; the
        // pairing above throws if no marker's latitude exactly matches a nearby place.
        TencentMap::class.java.getDeclaredMethod("clickMarker", Marker::class.java).apply { isAccessible = true }.invoke(map, tapped)
        later()
        assertEquals(near.location, root.findViewById<TextView>(R.id.title_location_tv).text.toString())
    }

    @Test
    fun M2_followAndUnfollowAPlace() {
        val me = member("13760000251", "地点乙").signInHere()
        val screen = placePage(me, 5)
        val root = screen.window.decorView
        val follow = root.findViewById<TextView>(R.id.label_follow_tv)
        assertEquals("关注该位置", follow.text.toString())
        // Following needs no confirmation: one tap flips the text and the server's followerStatus
        // to 1.
        follow.performClick()
        settle()
        assertEquals("取消关注该位置", follow.text.toString())
        assertEquals(1, me.call { getNewLocalInfo(116.3376, 39.9926) }.ok()!!.followerStatus)
        // Waits before the second tap so it is taken as a new tap.
        later(600)
        follow.performClick()
        settle()
        // Unfollowing asks first; the dialog is searched among fragments and their children one
        // level deep, and single() fails on none or several.
        screen.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().single().requireView().findViewById<View>(R.id.dialog_sure_tv).performClick()
        settle()
        assertEquals("关注该位置", follow.text.toString())
        assertEquals(0, me.call { getNewLocalInfo(116.3376, 39.9926) }.ok()!!.followerStatus)
    }

    @Test
    fun N1_shareADynamicCountsTheRepost() {
        val author = member("13760000261", "分享作者")
        val id = author.publish("N1 值得转发的一天")
        val me = member("13760000262", "分享甲").signInHere()
        val details = start<ActDynDetails>(Intent(app, ActDynDetails::class.java).putExtra("dynId", id))
        click(details.findViewById(R.id.share_iv))
        val screen = next<DynShareActivity>(details)
        assertTrue("N1 值得转发的一天" in shownTexts(screen.window.decorView))
        val shared = ShareAction.getShared().size
        pick(screen, R.id.share_wx_circle_tv)
        // The recorded shares are the failure message, so a wrong toast shows what was sent.
        assertEquals(ShareAction.getShared().toString(), "分享成功", toast())
        assertTrue(ShareAction.getShared().drop(shared).single().startsWith("WxCircle "))
        @Suppress("UNCHECKED_CAST")
        val dyns = field(field(me.backend, "store"), "dyns") as Map<Long, Any>
        // resend is read by reflection from the backend's private store; one share counts one
        // repost.
        assertEquals(1, field(dyns[id]!!, "resend"))
    }

    /** The captured [poster] has a background (no black in the JPEG) and shows its QR code whole, square. */
    private fun readablePoster(poster: View) {
        val qr = poster.findViewById<View>(R.id.mine_qr_iv)
        // The QR view must be laid out with a width above zero and as tall as it is wide.
        assertTrue(poster.background != null && qr.width > 0 && qr.width == qr.height)
    }

    @Test
    fun N2_shareACircle() {
        val me = member("13760000271", "分享乙").signInHere()
        // Uses the first circle the search returns.
        val circle = me.call { getSearchCircle("城市漫游", 5) }.ok()!!.first()
        val detail = start<ActCircleDetail>(Intent(app, ActCircleDetail::class.java).putExtra("circleId", circle.circleId))
        detail.findViewById<View>(R.id.add_circle_member_iv).performClick()
        val screen = next<CircleShareActivity>(detail)
        assertEquals("圈子：${circle.circleName}", screen.findViewById<TextView>(R.id.circle_name_tv).text.toString())
        readablePoster(screen.findViewById(R.id.root_layout))
        val shared = ShareAction.getShared().size
        pick(screen, R.id.share_qq_tv)
        assertEquals("分享成功", toast())
        assertTrue(ShareAction.getShared().drop(shared).single().startsWith("QQ "))
    }

    @Test
    fun N3_shareTheApp() {
        // An account the backend already holds, whose name the share screen must show.
        Client().login("13800000002").signInHere()
        val screen = start<MineShareActivity>()
        assertEquals("小鹿", screen.findViewById<TextView>(R.id.user_name_tv).text.toString())
        readablePoster(screen.findViewById(R.id.share_layout))
        val shared = ShareAction.getShared().size
        pick(screen, R.id.share_qq_zone_tv)
        assertEquals("分享成功", toast())
        assertTrue(ShareAction.getShared().drop(shared).single().startsWith("QZONE "))
        screen.findViewById<View>(R.id.share_layout).performClick()
        settle()
        pick(screen, R.id.share_save_tv)
        assertEquals("保存成功", toast())
    }

    /** An ended invite activity keeps its invite record but can't be joined; an activity id the server doesn't know shows its error. */
    @Test
    fun activityRules_endedInviteActivity_unknownActivityShowsTheError() {
        member("13760000291", "活动规则").signInHere()
        // Activity 2 is ended; the invite record stays visible while the go button is disabled.
        val ended = start<ActActivityInfo>(Intent(app, ActActivityInfo::class.java).putExtra("activityId", 2L).putExtra("enter", true))
        val go = ended.findViewById<TextView>(R.id.go_btn)
        assertEquals("已结束", go.text.toString())
        assertFalse(go.isEnabled)
        assertEquals(View.VISIBLE, ended.findViewById<View>(R.id.invite_tv).visibility)
        // The unknown id 999 shows the server's error as a toast.
        start<ActActivityInfo>(Intent(app, ActActivityInfo::class.java).putExtra("activityId", 999L).putExtra("enter", true))
        assertEquals("活动不存在", toast())
    }

    /** Opened from its label page's card, the activity page offers no "go" back there; its share makes the activity's poster, not an invite. */
    @Test
    fun activityRules_fromItsLabelPageNoGo_shareIsTheActivityPoster() {
        member("13761000011", "漫步规则").signInHere()
        val page = start<ActLabelDetail>(Intent(app, ActLabelDetail::class.java).putExtra("labelName", "城市漫步").putExtra("labelId", 9L).putExtra("labelType", 3))
        later(600)
        page.findViewById<View>(R.id.active_layout).performClick()
        val info = next<ActActivityInfo>(page)
        // Opened from its label page's card, the go button is hidden.
        assertEquals(View.GONE, info.findViewById<View>(R.id.go_btn).visibility)
        info.findViewById<View>(R.id.share_iv).performClick()
        val bill = next<ActActivityBill>(info)
        assertEquals(View.VISIBLE, bill.findViewById<View>(R.id.act_layout).visibility)
        assertEquals(View.GONE, bill.findViewById<View>(R.id.invite_layout).visibility)
    }

    /** Without storage permission a share sends nothing and asks for it; no repost is counted. */
    @Test
    fun shareRules_withoutStoragePermissionNothingIsShared() {
        val id = member("13760000292", "分享规则作者").publish("规则 不该被转发")
        val me = member("13760000293", "分享规则").signInHere()
        // Denied only after the publish and sign-in, just before the share screen opens.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The share screen takes the dynamic as fetched from the server in its "dyn" extra.
        val screen = start<DynShareActivity>(Intent(app, DynShareActivity::class.java).putExtra("dyn", me.call { getSquareDetail(id) }.ok()!!))
        val shared = ShareAction.getShared().size
        pick(screen, R.id.share_wx_tv)
        // The count is unchanged, so no share was recorded.
        assertEquals(shared, ShareAction.getShared().size)
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in shadowOf(screen).lastRequestedPermission.requestedPermissions)
        @Suppress("UNCHECKED_CAST")
        val dyns = field(field(me.backend, "store"), "dyns") as Map<Long, Any>
        // resend stays 0 on the server, so no repost was counted.
        assertEquals(0, field(dyns[id]!!, "resend"))
    }
}
