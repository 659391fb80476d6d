// Stand-in for Umeng share's ShareAction. The target apps (WeChat, QQ) are hosts that aren't here, so
// share() records what was shared (log tag "UMShare", and ShareAction.getShared()) and reports to the
// listener on the main thread: onStart, then onResult, or onError when no platform or media was given.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {
    private static final List<String> SHARED = Collections.synchronizedList(new ArrayList<>());
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** What has been shared so far, one "platform image" line per share. */
    public static List<String> getShared() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMImage image = media;
        final UMShareListener callback = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onStart(target);
            if (target == null || image == null) {
                Log.w("UMShare", "nothing shared: platform " + target + ", media " + image);
                if (callback != null) {
                    callback.onError(target, new IllegalArgumentException("platform and media are required"));
                }
                return;
            }
            String record = target + " " + image.toUrl();
            SHARED.add(record);
            Log.i("UMShare", "shared from " + activity.getClass().getSimpleName() + ": " + record);
            if (callback != null) callback.onResult(target);
        });
    }
}
