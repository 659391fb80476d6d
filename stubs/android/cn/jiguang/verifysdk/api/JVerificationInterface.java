// Stand-in for JiGuang JVerification's JVerificationInterface (cn.jiguang.sdk:jverification is not served;
// carrier one-tap login can't be had here). This device's number comes from the system property
// "jverify.number" (no number: one-tap login is unavailable). loginAuth shows the auth page
// (LoginAuthActivity, built from the config given to setCustomUIWithConfig) with the masked number;
// its login button reports 6000 with the token "jv-token:<number>", which the backend stand-in's one-tap
// login maps back to the number; leaving the page reports 6002.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JVerificationInterface {
    static final String TAG = "JVerification";
    public static final String NUMBER_PROPERTY = "jverify.number";
    public static final String TOKEN_PREFIX = "jv-token:";

    static JVerifyUIConfig uiConfig;
    static LoginSettings pendingSettings;
    static VerifyListener pendingListener;
    static Activity authActivity;

    private JVerificationInterface() {
    }

    static String deviceNumber() {
        String number = System.getProperty(NUMBER_PROPERTY, "").trim();
        return number.isEmpty() ? null : number;
    }

    static String operator() {
        return System.getProperty("jverify.operator", "CM");
    }

    public static boolean checkVerifyEnable(Context context) {
        return deviceNumber() != null;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        if (deviceNumber() == null) {
            Log.w(TAG, "loginAuth: no number on this device (" + NUMBER_PROPERTY + ")");
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onResult(6001, "fetch loginToken failed", operator()));
            }
            return;
        }
        pendingSettings = settings == null ? new LoginSettings() : settings;
        pendingListener = listener;
        Intent intent = new Intent(context, LoginAuthActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void dismissLoginAuthActivity() {
        Activity activity = authActivity;
        if (activity != null && !activity.isFinishing()) activity.finish();
    }
}
