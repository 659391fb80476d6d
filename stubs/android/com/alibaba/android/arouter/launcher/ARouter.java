// Stand-in for ARouter (the served arouter-api needs the old support library and scans dex files at init,
// neither of which works here). navigation() resolves the path to an Activity and starts it with the
// postcard's extras. The app names one route (router/RouterPath: UserCenter.path_login = "/test/arouter",
// the login screen), so the route table holds that one, relative to the app's package. An unknown path is
// logged and reported to the NavCallback as lost. The app declares no @Autowired fields, so inject() has
// nothing to fill. The Application is the one given to init(), or the running one.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();
    private static Application application;
    /** path -> activity class name; a name starting with "." is relative to the app's package. */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/test/arouter", ".ui.login.LoginActivity");
    }

    private ARouter() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public void inject(Object target) {
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    private static Context appContext() {
        if (application != null) return application;
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public Object navigation(Context context, Postcard postcard, int requestCode, NavCallback callback) {
        Context ctx = context != null ? context : appContext();
        String target = postcard.getPath() == null ? null : ROUTES.get(postcard.getPath());
        if (ctx == null || target == null) {
            Log.w(TAG, "no route for " + postcard.getPath());
            if (callback != null) callback.onLost(postcard);
            return null;
        }
        if (target.startsWith(".")) target = ctx.getPackageName() + target;
        if (callback != null) callback.onFound(postcard);
        Intent intent = new Intent();
        intent.setClassName(ctx, target);
        intent.putExtras(postcard.getExtras());
        if (ctx instanceof Activity && requestCode >= 0) {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        } else {
            if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
        if (callback != null) callback.onArrival(postcard);
        return null;
    }
}
