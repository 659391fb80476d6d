package com.privetor.yidian.net

import android.content.Context
import android.net.ConnectivityManager

/**
 * 功  能: 网络状态工具
 */
object NetWorkUtils {

    /**
     * True when the device has a connected network.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val info = manager.activeNetworkInfo ?: return false
        return info.isConnected
    }
}
