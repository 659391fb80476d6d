/*
 * Passes each connectivity broadcast to NetObserver's listener. It does nothing when the context,
 * the connectivity service or the listener is missing.
 */
package com.privetor.yidian.net.netstate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NetworkStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        if (cm == null) {
            return
        } else if (NetObserver.netWorkChangeListener != null) {
            NetObserver.netWorkChangeListener!!.netWorkChange()
        }
    }
}
