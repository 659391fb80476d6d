package com.privetor.yidian.ui.mine.fragment.dialog

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog
import com.privetor.yidian.listener.OnClearCacheListener

/**
 * Asks before clearing the cache; the listener clears it on clearCache().
 */
class FgClearCacheDialog : BaseConfirmDialog(R.layout.fg_clear_cache_dialog) {
    private var listener: OnClearCacheListener? = null

    fun setListener(listener: OnClearCacheListener) {
        this.listener = listener
    }

    override fun onSure() {
        listener?.clearCache()
    }
}
