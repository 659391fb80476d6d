/*
 * Callback that NetObserver and NetworkStateReceiver call, without arguments, on connectivity
 * changes.
 */
package com.privetor.yidian.net.netstate

interface INetWorkChangeListener {
    fun netWorkChange()
}
