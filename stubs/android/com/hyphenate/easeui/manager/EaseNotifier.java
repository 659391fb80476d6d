// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.manager.EaseNotifier: posts a system
// notification for a new chat message while none of the app's screens is showing.
package com.hyphenate.easeui.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

public class EaseNotifier {
    private static final String CHANNEL = "ease_chat";
    private static final int NOTIFY_ID = 341;

    public synchronized void notify(EMMessage message) {
        Context ctx = EaseIM.getInstance().getContext();
        // This stub checks only whether the app is in the foreground. The kit's notifier also asks
        // its settings provider whether the message may notify, and it vibrates and plays a tone,
        // which this stub has no step for.
        if (ctx == null || message == null || EaseIM.getInstance().isAppInForeground()) return;
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Chat", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(ctx, CHANNEL);
        } else {
            b = new Notification.Builder(ctx);
        }
        b.setSmallIcon(ctx.getApplicationInfo().icon != 0 ? ctx.getApplicationInfo().icon : android.R.drawable.sym_action_chat)
                .setContentTitle(EaseUserUtils.getUserInfo(message.getFrom()).getNickname())
                .setContentText(EaseCommonUtils.getMessageDigest(message))
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch != null) {
            b.setContentIntent(PendingIntent.getActivity(ctx, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(NOTIFY_ID, b.build());
    }
}
