// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.EaseIM: starts the SDK stand-in, holds the
// app's user profile provider and the notifier, and knows whether one of the app's screens is showing.
package com.hyphenate.easeui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.manager.EaseNotifier;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;

public class EaseIM {
    private static final EaseIM INSTANCE = new EaseIM();

    private Context context;
    private EaseNotifier notifier;
    private EaseUserProfileProvider userProvider;
    private int resumedActivities;

    public static EaseIM getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Context context, EMOptions options) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == this.context) return true;
        this.context = app;
        resumedActivities = 0;
        EMClient.getInstance().init(this.context, options);
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityResumed(Activity a) { resumedActivities++; }
                @Override public void onActivityPaused(Activity a) { resumedActivities--; }
                @Override public void onActivityCreated(Activity a, Bundle b) { }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override public void onActivityDestroyed(Activity a) { }
            });
        }
        return true;
    }

    /** Called by the kit's views: the kit works even when the app never called init. */
    public void ensureInit(Context context) {
        if (this.context == null && context != null) init(context, null);
    }

    public Context getContext() {
        return context;
    }

    public synchronized EaseNotifier getNotifier() {
        if (notifier == null) notifier = new EaseNotifier();
        return notifier;
    }

    public EaseUserProfileProvider getUserProvider() {
        return userProvider;
    }

    public EaseIM setUserProvider(EaseUserProfileProvider provider) {
        this.userProvider = provider;
        return this;
    }

    /** Whether one of the app's screens is in front (no notification is needed then). */
    public boolean isAppInForeground() {
        return resumedActivities > 0;
    }
}
