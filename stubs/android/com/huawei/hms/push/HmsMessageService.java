// Stand-in for Huawei HMS push's HmsMessageService (com.huawei.hms:push is not served; HMS can't run
// here): a Service whose onNewToken receives the push token. No push service hands out tokens here,
// so it is called only by whoever starts the service with a token in the "token" extra.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("token")) onNewToken(intent.getStringExtra("token"));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
