/*
 * Builds analytics events for app pages and actions and sends them through MobclickAgent. Each
 * public event method creates a fresh HashMap, lets addUserId add the current user's id when one
 * is logged in, adds a fixed page-name value plus the caller's parameters, and hands the map with
 * one of the private event-name constants to statistics. Some methods turn an integer source-page
 * or share-type code into a label with a switch. A code with no matching case leaves the label
 * null, and that null is still put into the map.
 */
package com.privetor.yidian.util;

import com.privetor.yidian.PriveTorApplication;
import com.privetor.yidian.manager.UserManager;
import com.privetor.yidian.model.bean.UserModel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengStatisticsUtils {

    /**
     * Source-page codes for the switches below. eventCheckCircleBiBi compares against
     * sourcePageOne and sourcePageTwo by name, while eventFromCircle matches the literal values 1
     * to 11, which equal these constants.
     */
    public static final int sourcePageOne = 1;
    public static final int sourcePageTwo = 2;
    public static final int sourcePageThree = 3;
    public static final int sourcePageFour = 4;
    public static final int sourcePageFive = 5;
    public static final int sourcePageSix = 6;
    public static final int sourcePageSeven = 7;
    public static final int sourcePageEight = 8;
    public static final int sourcePageNine = 9;
    public static final int sourcePageTen = 10;
    public static final int sourcePageEleven = 11;

    /**
     * Event names passed to MobclickAgent. Each constant is used by exactly one public event
     * method.
     */
    private static final String Um_Event_PanelTab = "Um_Event_PanelTab";
    private static final String Um_Event_PanelHead = "Um_Event_PanelHead";
    private static final String Um_Event_CreateCircle = "Um_Event_CreateCircle";
    private static final String Um_Event_CheckCircleClassfication = "Um_Event_CheckCircleClassfication";
    private static final String Um_Event_CheckCircleDetail = "Um_Event_CheckCircleDetail";
    private static final String Um_Event_CheckCircleBiBi = "Um_Event_CheckCircleBiBi";
    private static final String Um_Event_Share = "Um_Event_Share";
    private static final String Um_Event_JoinCircle = "Um_Event_JoinCircle";
    private static final String Um_Event_PublishDynamic = "Um_Event_PublishDynamic";
    private static final String Um_Event_CheckLabelDetail = "Um_Event_CheckLabelDetail";
    private static final String Um_Event_CheckUserCenter = "Um_Event_CheckUserCenter";
    private static final String Um_Event_SearchPage = "Um_Event_SearchPage";
    private static final String Um_Event_SearchAction = "Um_Event_SearchAction";

    /**
     * Every event leaves through here, which passes the application-wide context held in
     * PriveTorApplication.application, the event name and the attribute map to
     * MobclickAgent.onEventObject.
     */
    private static void statistics(String eventName, Map<String, Object> map) {
        MobclickAgent.onEventObject(PriveTorApplication.application, eventName, map);
    }

    /**
     * Adds the logged-in user's id under Um_Key_UserID. When UserManager has no user, the key is
     * left out rather than written as null, so events from logged-out sessions carry no user id.
     * Because it is public, maps built outside this class can get the same key.
     */
    public static void addUserId(Map<String, Object> map) {
        UserModel user = UserManager.Companion.getInstance().getUser();
        if (user != null)
            map.put("Um_Key_UserID", user.getUserId());
    }

    /**
     * Simplest event: only the user id, if any, and a fixed page name.
     */
    public static void eventPanelTab() {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "合盘Tab页");
        statistics(Um_Event_PanelTab, map);
    }

    /**
     * The target user's id is stored as a long next to the current user's id, so the event carries
     * both the viewer and the viewed user.
     */
    public static void eventPanelHead(long targetUserId) {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "进合盘卡");
        map.put("Um_Key_PanelTag", "合盘头像上的飘字");
        map.put("Um_Key_TargetUserID", targetUserId);
        statistics(Um_Event_PanelHead, map);
    }

    public static void eventCreateCircle() {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "创建圈子页");
        statistics(Um_Event_CreateCircle, map);
    }

    /**
     * The circle id arrives as a String here and is stored as one, whereas eventFromCircle and the
     * other circle events store a long under the same Um_Key_CircleID key.
     */
    public static void eventClassficatyCircle(String circleId) {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "圈子分类");
        map.put("Um_Key_CircleID", circleId);
        statistics(Um_Event_CheckCircleClassfication, map);
    }

    /**
     * Maps sourcePage to a label, with codes 1 to 11 each selecting one. For example,
     * eventFromCircle(42, 3) stores CircleID 42 and the label from case 3. Any other code, such as
     * 0 or 12, leaves sourcePageStr null.
     */
    public static void eventFromCircle(long circleId, int sourcePage) {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "圈子详情");
        map.put("Um_Key_CircleID", circleId);

        String sourcePageStr = null;
        switch (sourcePage) {
            case 1:
                //搜索
                sourcePageStr = "搜索";
                break;
            case 2:
                //分类刷选
                sourcePageStr = "分类刷选";
                break;
            case 3:
                //我的圈子
                sourcePageStr = "我的圈子";
                break;
            case 4:
                //猜你喜欢
                sourcePageStr = "猜你喜欢";
                break;
            case 5:
                //动态列表
                sourcePageStr = "动态列表";
                break;
            case 6:
                //动态详情
                sourcePageStr = "动态详情";
                break;
            case 7:
                //聊天推荐
                sourcePageStr = "聊天推荐";
                break;
            case 8:
                //我的 主页
                sourcePageStr = "我的主页";
                break;
            case 9:
                //他人主页
                sourcePageStr = "他人主页";
                break;
            case 10:
                //哔哔会话
                sourcePageStr = "哔哔会话";
                break;
            case 11:
                //圈子申请页
                sourcePageStr = "圈子申请页";
                break;
        }
        // Written after the switch, so the key is present on every call and holds null when no
        // case matched.
        map.put("Um_Key_SourcePage", sourcePageStr);
        statistics(Um_Event_CheckCircleDetail, map);
    }

    /**
     * Only codes 1 and 2 have labels here, and they differ from the labels eventFromCircle gives
     * the same numbers, so a code's meaning depends on which method receives it. Any other code
     * stores null.
     */
    public static void eventCheckCircleBiBi(long circleId, int sourcePage) {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "哔哔会话");
        map.put("Um_Key_CircleID", circleId);

        String sourcePageStr = null;
        switch (sourcePage) {
            case sourcePageOne:
                sourcePageStr = "猜你喜欢";
                break;
            case sourcePageTwo:
                sourcePageStr = "圈子详情";
                break;

        }
        map.put("Um_Key_SourcePage", sourcePageStr);
        statistics(Um_Event_CheckCircleBiBi, map);
    }

    /**
     * shareType 1 to 5 picks a label and anything else stores null. The dynamic, circle and
     * activity ids are always stored as given, so a caller sharing one kind of item must still
     * pass values for the other two.
     */
    public static void eventShare(int shareType, String shareToWhere, long dynamicId, long circleId, long activityId) {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "用户分享");
        String shareTypeStr = null;
        switch (shareType) {
            case 1:
                shareTypeStr = "动态分享";
                break;
            case 2:
                shareTypeStr = "圈子分享";
                break;
            case 3:
                shareTypeStr = "我的分享";
                break;
            case 4:
                shareTypeStr = "邀请活动分享";
                break;
            case 5:
                shareTypeStr = "标签活动分享";
                break;
        }
        map.put("Um_Key_ShareType", shareTypeStr);
        map.put("Um_Key_ShareToWhere", shareToWhere);
        map.put("Um_Key_DynamicID", dynamicId);
        map.put("Um_Key_CircleID", circleId);
        map.put("Um_Key_activityID", activityId);
        statistics(Um_Event_Share, map);
    }

    /**
     * Unlike the switch-based methods, this takes the source-page label as a ready String and
     * stores it unchanged.
     */
    public static void eventAddCircle(String sourcePage, long circleId) {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "加入圈子");
        map.put("Um_Key_SourcePage", sourcePage);
        map.put("Um_Key_CircleID", circleId);
        statistics(Um_Event_JoinCircle, map);
    }

    public static void eventPublishDyn(String sourcePage, long circleId, long labelId) {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "发布动态");
        map.put("Um_Key_SourcePage", sourcePage);
        map.put("Um_Key_CircleID", circleId);
        map.put("Um_Key_LabelID", labelId);
        statistics(Um_Event_PublishDynamic, map);
    }

    /**
     * isLabelActivity is stored as the int it arrives as, not converted to a boolean.
     */
    public static void eventLabelDetail(String sourcePage, int isLabelActivity, long activityId, long labelId) {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "查看标签");
        map.put("Um_Key_SourcePage", sourcePage);
        map.put("Um_Key_activityID", activityId);
        map.put("Um_Key_LabelID", labelId);
        map.put("Um_Key_IsLabelActivity", isLabelActivity);
        statistics(Um_Event_CheckLabelDetail, map);
    }

    public static void eventUserCheck(String sourcePage, long targetUserId) {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "用户主页");
        map.put("Um_Key_SourcePage", sourcePage);
        map.put("Um_Key_TargetUserID", targetUserId);
        statistics(Um_Event_CheckUserCenter, map);
    }

    public static void eventSearchPage(String searchType) {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "查看搜索页");
        map.put("Um_Key_SearchType", searchType);
        statistics(Um_Event_SearchPage, map);
    }


    /**
     * The search type is stored under Um_Key_ShareType, the same key eventShare uses for its share
     * label, so anything reading that key sees both kinds of value.
     */
    public static void eventSearchAction(String shareType, String searchWord) {
        Map<String, Object> map = new HashMap<>();
        addUserId(map);
        map.put("Um_Key_PageName", "用户搜索");
        map.put("Um_Key_ShareType", shareType);
        map.put("Um_Key_SearchWord", searchWord);
        statistics(Um_Event_SearchAction, map);
    }

}
