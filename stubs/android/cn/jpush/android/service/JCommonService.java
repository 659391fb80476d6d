// Stand-in for JPush's JCommonService (cn.jiguang.sdk:jpush/jcore are not served; the push service
// can't run here): the app registers an empty subclass as a Service; with no push channel, it is a
// plain started/bound Service that does nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
