/*
 * Extends MutableLiveData so its held value can be reset to null; the reset assigns value, so it
 * must run on the main thread.
 */
package com.privetor.yidian.model.livedata

import androidx.lifecycle.MutableLiveData

/**
 * liveData被设置值之后，旧值不会被清空，下次进入的时候会有观察到旧值的现象
 */
class CleanLiveData<T> : MutableLiveData<T>() {

    fun clearLiveData() {
        value = null
    }

}
