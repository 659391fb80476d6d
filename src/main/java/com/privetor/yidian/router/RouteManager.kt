/*
 * Turns navigation requests into explicit Android Intents and starts the matching screens through
 * public methods named after each destination. Most public methods build the Intent themselves,
 * attach extras under string keys the target screens read, and call startActivity on the given
 * context. The others delegate to private helpers, which also skip a null context, add optional
 * flags, use startActivityForResult when a request code is given, and play a slide or fade
 * transition on Activity contexts. In those helpers, -1 means "not set" for both the request code
 * and the flags. The class holds no state, and its single instance is created lazily through the
 * nested Holder object and reached via the companion.
 */
package com.privetor.yidian.router

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import cc.shinichi.library.ImagePreview
import com.privetor.yidian.R
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.ui.ActForbitNumber
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.SplashActivity
import com.privetor.yidian.ui.activity.ActActivityBill
import com.privetor.yidian.ui.activity.ActActivityInfo
import com.privetor.yidian.ui.activity.HistoryActivity
import com.privetor.yidian.ui.activity.InviteRecordActivity
import com.privetor.yidian.ui.circle.ActCircleConvention
import com.privetor.yidian.ui.circle.ActCircleDetail
import com.privetor.yidian.ui.circle.ActCircleHotInfo
import com.privetor.yidian.ui.circle.ActCircleIntro
import com.privetor.yidian.ui.circle.ActCircleList
import com.privetor.yidian.ui.circle.ActCircleMember
import com.privetor.yidian.ui.circle.ActCircleRule
import com.privetor.yidian.ui.circle.ActCircleSetting
import com.privetor.yidian.ui.circle.ActCreateCircle
import com.privetor.yidian.ui.circle.BiBiActivity
import com.privetor.yidian.ui.circle.CircleShareActivity
import com.privetor.yidian.ui.circle.CreateCircleProcessActivity
import com.privetor.yidian.ui.circle.MineCircleActivity
import com.privetor.yidian.ui.dynamic.label.ActLabelDetail
import com.privetor.yidian.ui.dynamic.location.ActLocation
import com.privetor.yidian.ui.dynamic.publish.DynPhotoActivity
import com.privetor.yidian.ui.dynamic.publish.NewPublishDynamicActivity
import com.privetor.yidian.ui.dynamic.publish.TaskManagerActivity
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.privetor.yidian.ui.login.ActUserRule
import com.privetor.yidian.ui.login.BitimesCardActivity
import com.privetor.yidian.ui.login.LoginActivity
import com.privetor.yidian.ui.login.LoginAppActivity
import com.privetor.yidian.ui.login.QuestionBankActivity
import com.privetor.yidian.ui.login.QuestionBigImageActivity
import com.privetor.yidian.ui.login.RegisterOverActivity
import com.privetor.yidian.ui.mine.FeedbackActivity
import com.privetor.yidian.ui.mine.MineDynListActivity
import com.privetor.yidian.ui.mine.MineFansActivity
import com.privetor.yidian.ui.mine.MineFollowActivity
import com.privetor.yidian.ui.mine.MineFootMarkActivity
import com.privetor.yidian.ui.mine.MineFriendActivity
import com.privetor.yidian.ui.mine.MineShareActivity
import com.privetor.yidian.ui.mine.MineUserActivity
import com.privetor.yidian.ui.mine.MineVisitorActivity
import com.privetor.yidian.ui.mine.PrivacyActivity
import com.privetor.yidian.ui.mine.RecruitActivity
import com.privetor.yidian.ui.mine.SettingActivity
import com.privetor.yidian.ui.mine.UpdateUserAgeActivity
import com.privetor.yidian.ui.mine.UpdateUserNameActivity
import com.privetor.yidian.ui.mine.UserDetailActivity
import com.privetor.yidian.ui.mine.UserInfoActivity
import com.privetor.yidian.ui.msg.ChatActivity
import com.privetor.yidian.ui.msg.ChatSettingActivity
import com.privetor.yidian.ui.msg.MsgCommentActivity
import com.privetor.yidian.ui.msg.MsgFollowActivity
import com.privetor.yidian.ui.msg.MsgLikeActivity
import com.privetor.yidian.ui.msg.MsgLocationActivity
import com.privetor.yidian.ui.msg.MsgSendLocationActivity
import com.privetor.yidian.ui.msg.MsgShareActivity
import com.privetor.yidian.ui.search.SearchActivity
import com.privetor.yidian.ui.search.SearchTypeActivity
import com.privetor.yidian.ui.search.SearchTypeListActivity
import com.privetor.yidian.ui.setting.AboutActivity
import com.privetor.yidian.ui.setting.BlackListActivity
import com.privetor.yidian.ui.setting.ProtocolActivity
import com.privetor.yidian.ui.setting.ReportActivity
import com.privetor.yidian.ui.synastry.CommonFriendActivity
import com.privetor.yidian.ui.synastry.NewRelationActivity
import com.privetor.yidian.ui.synastry.PanelIntersectionActivity
import com.privetor.yidian.ui.synastry.SynastryDetailActivity
import com.luck.picture.lib.entity.LocalMedia

class RouteManager private constructor() {
    /**
     * 跳转界面
     */
    private fun startActivity(context: Context?, cls: Class<*>, flags: Int) {
        // Forwards with requestCode -1 and no bundle, so only the flags differ from a plain start.
        // toSendActMsgLocation reaches this overload because its third argument is an Int.
        startActivity(context, cls, -1, null, flags)
    }

    private fun startActivity(context: Context?, cls: Class<*>, data: Bundle?) {
        // A Bundle third argument selects this overload rather than the flags one. Flags stay -1,
        // so none are added.
        startActivity(context, cls, -1, data, -1)
    }

    private fun startActivity(context: Context?, cls: Class<*>, data: Bundle?, flags: Int) {
        // Passes both extras and flags through, still with requestCode -1 so no result is
        // expected.
        startActivity(context, cls, -1, data, flags)
    }

    private fun startDialogActivity(context: Context?, cls: Class<*>) {
        // Dialog-style starts build the Intent the same way as startActivity but fade in and out
        // instead of sliding. This form passes no extras.
        startDialogActivity(context, cls, -1, null, -1)
    }

    private fun startDialogActivity(context: Context?, cls: Class<*>, data: Bundle?) {
        // Same as the no-extras dialog start, but copies the given bundle into the Intent.
        startDialogActivity(context, cls, -1, data, -1)
    }

    /**
     * Every start overload above funnels into this launcher. Example: toCard passes only context
     * and class, so the defaults give requestCode -1, bundle null and flags -1. The Intent then
     * carries no extras or flags. An Activity context gets a plain startActivity plus the
     * right-to-left slide, and any other context starts the screen without a transition.
     */
    private fun startActivity(context: Context?, cls: Class<*>, requestCode: Int = -1, bundle: Bundle? = null,
                              flags: Int = -1) {
        // A null context ends the call silently, which is why wrappers such as toUserInfo and
        // toBlackList can accept Context?.
        if (context == null) {
            return
        }

        val intent = Intent(context, cls)
        // Extras are copied in only when a bundle is given; a null bundle leaves the Intent
        // without extras.
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // -1 is the "no flags" sentinel, so any other value is OR-ed into the Intent's flags by
        // addFlags.
        if (flags != -1) {
            intent.addFlags(flags)
        }

        (context as? Activity)?.run {
            // Only an Activity can receive a result or override its window transition, so this
            // block runs only after the safe cast succeeds. requestCode -1 means the caller wants
            // no result.
            if (requestCode == -1) {
                context.startActivity(intent)
            } else {
                context.startActivityForResult(intent, requestCode)
            }
            // The override comes right after the start call because overridePendingTransition
            // applies to the transition just requested.
            overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left)
        } ?:run {
            // Non-Activity contexts take this branch: any requestCode is ignored and no transition
            // override is applied.
            context.startActivity(intent)
        }
    }

    /**
     * Follows the same steps as the core startActivity, kept separate so these screens use the
     * alpha fade instead of the slide. All parameters are required, and the overloads above supply
     * -1 and null.
     */
    private fun startDialogActivity(context: Context?, cls: Class<*>, requestCode: Int, bundle: Bundle?, flags: Int) {
        if (context == null) {
            return
        }

        val intent = Intent(context, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        if (flags != -1) {
            intent.addFlags(flags)
        }

        (context as? Activity)?.run {
            if (requestCode == -1) {
                context.startActivity(intent)
            } else {
                context.startActivityForResult(intent, requestCode)
            }
            // Fade animations replace the slide used by startActivity, applied after the start
            // call for the same reason.
            overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out)
        } ?:run {
            // Non-Activity contexts start the screen with neither a result request nor the fade.
            context.startActivity(intent)
        }
    }

    /**
     * From here on, most methods build the Intent inline and call context.startActivity directly,
     * with no null check and no transition override.
     */
    fun toActCreateCircle(context: Context) {
        val intent = Intent()
        intent.setClass(context, ActCreateCircle::class.java)
        context.startActivity(intent)
    }

    fun toActCircleIntro(context: Context, isCircleMain: Boolean, circleId: Long, intro: String) {
        val intent = Intent()
        // "isEdit" and "isCircleMain" carry the owner flag; "type" (return the text only, save
        // nothing) holds for a circle not yet created (circleId 0, the create screen).
        intent.putExtra("isEdit", isCircleMain)
        // Example: circleId 0L gives type true; an existing circle's id such as 15L gives false.
        intent.putExtra("type", circleId == 0L)
        intent.putExtra("isCircleMain", isCircleMain)
        intent.putExtra("circleId", circleId)
        intent.putExtra("intro", intro)
        intent.setClass(context, ActCircleIntro::class.java)
        context.startActivity(intent)
    }

    fun toActCircleRule(context: Context) {
        val intent = Intent()
        intent.setClass(context, ActCircleRule::class.java)
        context.startActivity(intent)
    }

    fun toActCircleConvention(context: Context) {
        val intent = Intent()
        intent.setClass(context, ActCircleConvention::class.java)
        context.startActivity(intent)
    }

    fun toActCategoryList(context: Context) {
        val intent = Intent()
        // Without isList the extra is absent, so ActCircleList gets no value under that key; the
        // overload below sets it explicitly.
        intent.setClass(context, ActCircleList::class.java)
        context.startActivity(intent)
    }

    fun toActCategoryList(context: Context, isList: Boolean) {
        val intent = Intent()
        intent.putExtra("isList", isList)
        intent.setClass(context, ActCircleList::class.java)
        context.startActivity(intent)
    }

    fun toActCircleDetail(context: Context, circleId: Long) {
        val intent = Intent()
        // circleId is put as a Long, so the receiver must read it as a long extra.
        intent.putExtra("circleId", circleId)
        intent.setClass(context, ActCircleDetail::class.java)
        context.startActivity(intent)
    }

    fun toActCircleMember(context: Context, circleId: Long) {
        val intent = Intent()
        intent.putExtra("circleId", circleId)
        intent.setClass(context, ActCircleMember::class.java)
        context.startActivity(intent)
    }

    fun toActCircleSetting(context: Context, circleInfo: CircleModel) {
        val intent = Intent()
        // The whole CircleModel travels as an extra under circleInfo, which putExtra accepts only
        // because the type is Parcelable or Serializable.
        intent.putExtra("circleInfo", circleInfo)
        intent.setClass(context, ActCircleSetting::class.java)
        context.startActivity(intent)
    }


    /**
     * Takes an Activity rather than a Context because only an Activity has startActivityForResult.
     * The result comes back to that Activity under requestCode.
     */
    fun toActDynDetails(context: Activity, requestCode: Int, dynId: Long, squareModel: SquareModel?, openComment: Boolean) {
        val intent = Intent()
        intent.putExtra("dynId", dynId)
        intent.putExtra("openComment", openComment)
        // squareModel is put as given, so a null model leaves a null value under that key while
        // dynId and openComment are still set.
        intent.putExtra("squareModel", squareModel)
        intent.setClass(context, ActDynDetails::class.java)
        context.startActivityForResult(intent, requestCode)
    }

    fun toActDynDetails(context: Context, dynId: Long, squareModel: SquareModel?, openComment: Boolean) {
        val intent = Intent()
        intent.putExtra("dynId", dynId)
        intent.putExtra("openComment", openComment)
        intent.putExtra("squareModel", squareModel)
        intent.setClass(context, ActDynDetails::class.java)
        context.startActivity(intent)
    }

    /**
     * This overload points at a comment: it carries commentId and openReply instead of
     * openComment, so the details screen receives a different key set from the other two
     * overloads.
     */
    fun toActDynDetails(context: Context, dynId: Long, commentId: Long, openReply: Boolean, squareModel: SquareModel?) {
        val intent = Intent()
        intent.putExtra("dynId", dynId)
        intent.putExtra("commentId", commentId)
        intent.putExtra("openReply", openReply)
        intent.putExtra("squareModel", squareModel)
        intent.setClass(context, ActDynDetails::class.java)
        context.startActivity(intent)
    }


    fun toActLabelDetail(context: Context, labelName: String, labelId: Long, labelType: Int) {
        val intent = Intent()
        // The label's id, name and type go under three separate keys; labelType is an Int extra.
        intent.putExtra("labelId", labelId)
        intent.putExtra("labelName", labelName)
        intent.putExtra("labelType", labelType)
        intent.setClass(context, ActLabelDetail::class.java)
        context.startActivity(intent)
    }

    fun toActActivityInfo(context: Context, url: String, actId: Long, labelId: Long, enter: Boolean) {
        val intent = Intent()
        intent.putExtra("labelId", labelId)
        // actId travels under the key activityId, not actId.
        intent.putExtra("activityId", actId)
        intent.putExtra("url", url)
        intent.putExtra("enter", enter)
        intent.setClass(context, ActActivityInfo::class.java)
        context.startActivity(intent)
    }

    fun toActLocation(context: Context, city: String, longitudes: Double, latitudes: Double) {
        val intent = Intent()
        intent.putExtra("city", city)
        // Coordinates are Double extras under the plural keys longitudes and latitudes, so
        // receivers must read doubles under those exact names.
        intent.putExtra("longitudes", longitudes)
        intent.putExtra("latitudes", latitudes)
        intent.setClass(context, ActLocation::class.java)
        context.startActivity(intent)
    }

    /**
     * 搜索界面
     */
    fun toActSearch(context: Context) {
        val intent = Intent()
        intent.setClass(context, SearchActivity::class.java)
        context.startActivity(intent)
    }

    fun toActSearchType(context: Context, searchType: Int) {
        val intent = Intent()
        intent.putExtra("searchType", searchType)
        intent.setClass(context, SearchTypeActivity::class.java)
        context.startActivity(intent)
    }

    fun toActSearchList(context: Context, searchType: Int, searchContent: String) {
        val intent = Intent()
        intent.putExtra("searchType", searchType)
        // Uses the same searchType key as toActSearchType, plus the query text under
        // searchContent.
        intent.putExtra("searchContent", searchContent)
        intent.setClass(context, SearchTypeListActivity::class.java)
        context.startActivity(intent)
    }

    fun toMineFollow(context: Context) {
        val intent = Intent()
        intent.setClass(context, MineFollowActivity::class.java)
        context.startActivity(intent)
    }

    fun toMineFriend(context: Context) {
        val intent = Intent()
        intent.setClass(context, MineFriendActivity::class.java)
        context.startActivity(intent)
    }

    fun toMineFans(context: Context) {
        val intent = Intent()
        intent.setClass(context, MineFansActivity::class.java)
        context.startActivity(intent)
    }

    fun toMineVisitor(context: Context, totalVisitor: Int, newVisitor: Int) {
        val intent = Intent()
        intent.putExtra("totalVisitor", totalVisitor)
        // newVisitor is stored under the plural key newVisitors.
        intent.putExtra("newVisitors", newVisitor)
        intent.setClass(context, MineVisitorActivity::class.java)
        context.startActivity(intent)
    }

    fun toMain(context: Context, index: Int) {
        val intent = Intent()
        intent.putExtra("index", index)
        // FLAG_ACTIVITY_NEW_TASK lets this be called from a non-Activity context such as the
        // application. addFlags keeps any existing flags, and this fresh Intent has none.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setClass(context, MainActivity::class.java)
        context.startActivity(intent)
    }

    fun toLogin(context: Context, isLogin: Boolean, isAddSex: Boolean, isAge: Boolean, isAddAvatar: Boolean, isAddCity: Boolean) {
        val intent = Intent()
        intent.putExtra("isLogin", isLogin)
        intent.putExtra("isAddSex", isAddSex)
        // The isAge parameter travels under the key isAddAge, matching the other isAdd keys rather
        // than its own name.
        intent.putExtra("isAddAge", isAge)
        intent.putExtra("isAddAvatar", isAddAvatar)
        intent.putExtra("isAddCity", isAddCity)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setClass(context, LoginActivity::class.java)
        context.startActivity(intent)
    }

    fun toInitLogin(context: Context) {
        val intent = Intent()
        // Assigning flags replaces the whole flag set instead of OR-ing. That gives the same
        // result here because the Intent is new.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setClass(context, LoginAppActivity::class.java)
        context.startActivity(intent)
    }

    fun toCard(context: Context) {
        // Goes through the private core launcher, so an Activity context also gets the slide
        // transition.
        startActivity(context, BitimesCardActivity::class.java)
    }

    fun toSplash(context: Context, isDialog: Boolean) {
        val intent = Intent()
        // NEW_TASK together with CLEAR_TASK clears the current task before the splash starts, so
        // it becomes the only screen and Back cannot return to earlier ones. CLEAR_TASK only takes
        // effect alongside NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("isDialog", isDialog)
        intent.setClass(context, SplashActivity::class.java)
        context.startActivity(intent)
    }

    fun toSplash(context: Context) {
        val intent = Intent()
        // Same task clearing as the other toSplash, but no isDialog extra is set, so the splash
        // finds that key absent.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.setClass(context, SplashActivity::class.java)
        context.startActivity(intent)
    }

    fun toUserInfo(context: Context?) {
        // Accepts a nullable context because the core launcher returns early on null.
        startActivity(context, UserInfoActivity::class.java)
    }

    fun toUpdateUser(context: Context, type: Int, content: String) {
        val intent = Intent()
        intent.putExtra("type", type)
        intent.putExtra("content", content)
        intent.setClass(context, UpdateUserNameActivity::class.java)
        context.startActivity(intent)
    }

    fun toUpdateUserAge(context: Context) {
        startActivity(context, UpdateUserAgeActivity::class.java)
    }

    fun toUserDetail(context: Context, userId: Long) {
        val intent = Intent()
        // userId is a Long extra here, unlike toChatActivity, which sends ids as strings.
        intent.putExtra("userId", userId)
        intent.setClass(context, UserDetailActivity::class.java)
        context.startActivity(intent)
    }

    fun toBBDetail(context: Context, circleId: Long, joinStatus: Int, fromDetail: Boolean) {
        val intent = Intent()
        // BiBiActivity receives the circle id, the caller's joinStatus Int and whether it was
        // opened from the detail screen.
        intent.putExtra("circleId", circleId)
        intent.putExtra("joinStatus", joinStatus)
        intent.putExtra("fromDetail", fromDetail)
        intent.setClass(context, BiBiActivity::class.java)
        context.startActivity(intent)
    }

    fun toMineUser(context: Context) {
        val intent = Intent()
        intent.setClass(context, MineUserActivity::class.java)
        context.startActivity(intent)
    }

    fun toMsgLike(context: Context) {
        val intent = Intent()
        intent.setClass(context, MsgLikeActivity::class.java)
        context.startActivity(intent)
    }

    fun toMsgShare(context: Context) {
        val intent = Intent()
        intent.setClass(context, MsgShareActivity::class.java)
        context.startActivity(intent)
    }

    fun toMsgComment(context: Context) {
        val intent = Intent()
        intent.setClass(context, MsgCommentActivity::class.java)
        context.startActivity(intent)
    }

    fun toMsgFollow(context: Context) {
        val intent = Intent()
        intent.setClass(context, MsgFollowActivity::class.java)
        context.startActivity(intent)
    }

    fun toSetting(context: Context) {
        startActivity(context, SettingActivity::class.java)
    }

    fun toMineFootMark(context: Context) {
        startActivity(context, MineFootMarkActivity::class.java)
    }

    fun toUserProtocol(context: Context) {
        startActivity(context, ProtocolActivity::class.java)
    }

    fun toReportActivity(context: Context, dynId: Long, source: Int) {
        val intent = Intent()
        intent.putExtra("dynId", dynId)
        // The same dynId key as the details screens, plus an Int source passed straight through.
        intent.putExtra("source", source)
        intent.setClass(context, ReportActivity::class.java)
        context.startActivity(intent)
    }

    fun toChatSettingActivity(context: Context, user: UserModel?) {
        val intent = Intent()
        // A nullable UserModel is put as given, so the settings screen may receive null under
        // user.
        intent.putExtra("user", user)
        intent.setClass(context, ChatSettingActivity::class.java)
        context.startActivity(intent)
    }

    fun toChatActivity(context: Context, userId: Long, nickname: String?) {
        val intent = Intent()
        intent.putExtra("toUserName", nickname)
        // Both id extras are strings built from the Long, so readers must use getStringExtra.
        // nickname may be null.
        intent.putExtra("conversationId", userId.toString())
        // ChatFragment and ChatActivity.onNewIntent read the same id as "userId".
        intent.putExtra("userId", userId.toString())
        intent.setClass(context, ChatActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * This overload and the next both carry mediaList. This one adds the edit flag and an optional
     * circle, the other adds labels, so NewPublishDynamicActivity receives one of two key sets.
     */
    fun toPublishDynamic(context: Context, isEdit: Boolean, circle: CircleModel?,
                         mediaList: ArrayList<LocalMedia>) {
        val intent = Intent()
        intent.putExtra("isEdit", isEdit)
        intent.putExtra("circle", circle)
        // putParcelableArrayListExtra compiles only because LocalMedia is Parcelable; the list is
        // written into the Intent as given.
        intent.putParcelableArrayListExtra("mediaList", mediaList)
        intent.setClass(context, NewPublishDynamicActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * The overloads differ by their third parameter, CircleModel? versus a non-null
     * ArrayList<LabelModel>, so a null third argument resolves to the circle overload.
     */
    fun toPublishDynamic(context: Context, isEditLabel: Boolean, labelList: ArrayList<LabelModel>,
                         mediaList: ArrayList<LocalMedia>) {
        val intent = Intent()
        intent.putExtra("isEditLabel", isEditLabel)
        intent.putParcelableArrayListExtra("mediaList", mediaList)
        intent.putParcelableArrayListExtra("labelList", labelList)
        intent.setClass(context, NewPublishDynamicActivity::class.java)
        context.startActivity(intent)
    }

    fun toDynPhotoActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, DynPhotoActivity::class.java)
        context.startActivity(intent)
    }

    fun toSynastryDetailActivity(context: Context, otherId: Long) {
        val intent = Intent()
        // The other user's id goes under otherId; the two methods that follow and
        // toRelationActivity use the same key.
        intent.putExtra("otherId", otherId)
        intent.setClass(context, SynastryDetailActivity::class.java)
        context.startActivity(intent)
    }

    fun toCommonFriendActivity(context: Context, otherId: Long) {
        val intent = Intent()
        intent.putExtra("otherId", otherId)
        intent.setClass(context, CommonFriendActivity::class.java)
        context.startActivity(intent)
    }

    fun toPanelIntersectionActivity(context: Context, otherId: Long) {
        val intent = Intent()
        intent.putExtra("otherId", otherId)
        intent.setClass(context, PanelIntersectionActivity::class.java)
        context.startActivity(intent)
    }

    fun toMineShareActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, MineShareActivity::class.java)
        context.startActivity(intent)
    }

    fun toCircleShareActivity(context: Context, circle: CircleModel) {
        val intent = Intent()
        // The CircleModel goes under circle, the same key toPublishDynamic uses.
        intent.putExtra("circle", circle)
        intent.setClass(context, CircleShareActivity::class.java)
        context.startActivity(intent)
    }

    fun toMineCircle(context: Context?) {
        startActivity(context, MineCircleActivity::class.java)
    }


    fun toEditDynContentActivity(context: Context, dyn: SquareModel) {
        val intent = Intent()
        // A SquareModel goes under dynModel here but under dyn in toDynShareActivity, so each
        // receiver must read its own key.
        intent.putExtra("dynModel", dyn)
        intent.setClass(context, EditDynContentActivity::class.java)
        context.startActivity(intent)
    }

    fun toDynShareActivity(context: Context, dyn: SquareModel) {
        val intent = Intent()
        intent.putExtra("dyn", dyn)
        intent.setClass(context, DynShareActivity::class.java)
        context.startActivity(intent)
    }

    fun toPrivacyActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, PrivacyActivity::class.java)
        context.startActivity(intent)
    }

    fun toActUserRule(context: Context, isUser:Boolean) {
        val intent = Intent()
        // A single Boolean tells ActUserRule which rule text to show through the isUser key.
        intent.putExtra("isUser", isUser)
        intent.setClass(context, ActUserRule::class.java)
        context.startActivity(intent)
    }

    fun toActAbout(context: Context) {
        val intent = Intent()
        intent.setClass(context, AboutActivity::class.java)
        context.startActivity(intent)
    }

    fun toBlackList(context: Context?) {
        startActivity(context, BlackListActivity::class.java)
    }

    fun toFeedBack(context: Context?) {
        startActivity(context, FeedbackActivity::class.java)
    }

    fun toCircleProcess(context: Context?) {
        startActivity(context, CreateCircleProcessActivity::class.java)
    }

    fun toRecruitActivity(context: Context?) {
        startActivity(context, RecruitActivity::class.java)
    }

    fun toCircleHotActivity(context: Context?) {
        startActivity(context, ActCircleHotInfo::class.java)
    }

    fun toTaskManagerActivity(context: Context?) {
        startActivity(context, TaskManagerActivity::class.java)
    }

    fun toInviteRecordActivity(context: Context?) {
        startActivity(context, InviteRecordActivity::class.java)
    }

    fun toRelationActivity(context: Context, otherId: Long) {
        val intent = Intent()
        intent.putExtra("otherId", otherId)
        intent.setClass(context, NewRelationActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * The poster string goes under share_poster. actId keeps its own key name here, unlike
     * toActActivityInfo, which uses activityId.
     */
    fun toActShareActivity(context: Context, actId: Long, type: Int, share_poster: String) {
        val intent = Intent()
        intent.putExtra("actId", actId)
        intent.putExtra("type", type)
        intent.putExtra("share_poster", share_poster)
        intent.setClass(context, ActActivityBill::class.java)
        context.startActivity(intent)
    }

    fun toActForbitNumber(context: Context) {
        val intent = Intent()
        // NEW_TASK replaces any flags, so the screen can be started from a non-Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setClass(context, ActForbitNumber::class.java)
        context.startActivity(intent)
    }

    fun toSendActMsgLocation(context: Context) {
        // The third argument 4096 is an Int, so it binds to the flags overload and is OR-ed into
        // the Intent's flags while the request code stays -1.
        startActivity(context, MsgSendLocationActivity::class.java, 4096)
    }

    fun toMineDyn(context: Context) {
        startActivity(context, MineDynListActivity::class.java)
    }

    fun toActMsgLocation(context: Context, longitudes: Double, latitudes: Double, location: String, address: String) {
        val intent = Intent()
        // Coordinates travel as Doubles under the same plural keys as toActLocation, with the
        // place name and address as strings.
        intent.putExtra("longitudes",longitudes)
        intent.putExtra("latitudes",latitudes)
        intent.putExtra("location",location)
        intent.putExtra("address",address)
        intent.setClass(context, MsgLocationActivity::class.java)
        context.startActivity(intent)
    }

    fun toQuestionBank(context: Context?) {
        startActivity(context, QuestionBankActivity::class.java)
    }

    fun toHistoryActivity(context: Context?) {
        startActivity(context, HistoryActivity::class.java)
    }

    fun toRegisterOver(context: Context, priseNum:Int,dynRecommendNum:Int) {
        val intent = Intent()
        // Both counts are Int extras passed straight through to RegisterOverActivity.
        intent.putExtra("priseNum",priseNum)
        intent.putExtra("dynRecommendNum",dynRecommendNum)
        intent.setClass(context, RegisterOverActivity::class.java)
        context.startActivity(intent)
    }

    fun toQuestionBigImage(context: Context, mSquareModel:SquareModel) {
        val intent = Intent()
        // The model travels under the capitalised key SquareModel, unlike the lower-case keys used
        // elsewhere.
        intent.putExtra("SquareModel",mSquareModel)
        intent.setClass(context, QuestionBigImageActivity::class.java)
        // Shared-element transitions exist only from Lollipop on, so older versions fall through
        // to the fade path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The transition view and element name are read from the ImagePreview singleton's
            // current settings, not passed in by the caller.
            val imgView = ImagePreview.getInstance().transitionView
            val shareElementName = ImagePreview.getInstance().transitionShareElementName
            // If either value is missing, a plain start is used instead, and the fade is applied
            // only when the context is an Activity.
            if (imgView == null || shareElementName == null) {
                context.startActivity(intent)
                if (context is Activity) {
                    context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            } else {
                // makeSceneTransitionAnimation needs an Activity, so this branch casts the
                // context. The options bundle animates imgView into the target's view that has the
                // same transition name.
                val options = ActivityOptions.makeSceneTransitionAnimation(context as Activity, imgView, shareElementName)
                context.startActivity(intent, options.toBundle())
            }
        } else {
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

    /**
     * Plays one video full screen in the media browser, straight from its URL.
     */
    fun toVidePlay(context: Context, videoUrl: String?) {
        // The single MediaInfoModel carries only a media type and the video URL; a null videoUrl
        // is stored as null.
        val mediaInfo = MediaInfoModel()
        mediaInfo.mediaType = 2
        mediaInfo.videoUri = videoUrl
        val mediaList = ArrayList<MediaInfoModel>()
        // The list holds exactly this one entry, and the numeric arguments are passed unchanged to
        // BrowseMediaActivity.startBrowseActivity.
        mediaList.add(mediaInfo)
        BrowseMediaActivity.startBrowseActivity(context, 2, 1, 0, 0L, mediaList)
    }

    /**
     * routeManager is initialised when Holder is first touched, which happens on the first
     * instance read. By JVM class-initialisation rules this happens once, even if several threads
     * read it first at the same time.
     */
    private object Holder {
        val routeManager = RouteManager()
    }


    companion object {
        /**
         * Without this name the getter would compile to getInstance(), clashing with the explicit
         * getInstance() below. Renaming it keeps both usable, and Java sees instanceValue() next
         * to getInstance() on the companion.
         */
        @get:JvmName("instanceValue")
        val instance: RouteManager
            get() = Holder.routeManager

        // Callers use both spellings, instance and getInstance().
        fun getInstance(): RouteManager = instance
    }
}
