/*
 * Watches connectivity. The first call to init registers a NetworkStateReceiver for connectivity
 * broadcasts, and that receiver or change passes each event to the one stored listener. Setting a
 * listener replaces the previous one. unRegister undoes init so that init can run again.
 */
package com.privetor.yidian.net.netstate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import kotlin.jvm.JvmStatic

object NetObserver {

    /**
     * Internal so that NetworkStateReceiver can call the listener directly.
     */
    internal var netWorkChangeListener: INetWorkChangeListener? = null
    private var isInit = false
    private var receiver: NetworkStateReceiver? = null

    @JvmStatic
    fun init(context: Context) {
        if (isInit) {
            return
        }
        isInit = true

        receiver = NetworkStateReceiver()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(receiver, filter)
    }

    fun change(network: Network?) {
        // The listener runs on the main thread whichever thread calls change, and it is read when
        // the post runs.
        Handler(Looper.getMainLooper()).post {
            if (netWorkChangeListener != null) {
                netWorkChangeListener!!.netWorkChange()
            }
        }
    }

    @JvmStatic
    fun setNetWorkChangeListener(listener: INetWorkChangeListener) {
        netWorkChangeListener = listener
    }

    @JvmStatic
    fun unRegister(context: Context?) {
        // Without a prior init there is no registration to undo. Clearing isInit lets a later init
        // register a new receiver.
        if (isInit && context != null) {
            context.unregisterReceiver(receiver)
            isInit = false
        }
    }
}
