// Stand-in for Umeng analytics' MobclickAgent (its collector service can't be had here): every page,
// session and event call is written to the log (tag "MobclickAgent").
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + name(context));
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + name(context));
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "onPageEnd " + page);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(TAG, "onEventObject " + eventId + " " + map);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
