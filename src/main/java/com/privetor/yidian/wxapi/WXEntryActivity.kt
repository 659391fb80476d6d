package com.privetor.yidian.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.privetor.yidian.manager.ShareManager
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.ShareLiveData

/**
 * The screen WeChat returns to after a share (it must be <package>.wxapi.WXEntryActivity). It has
 * no view: it reads the result, posts a successful share to shareLiveData and closes.
 */
class WXEntryActivity : Activity() {

    companion object {
        /**
         * Result code extra of the share response; 0 is success, as in WeChat's ErrCode.ERR_OK.
         */
        const val EXTRA_ERR_CODE = "errCode"

        /**
         * A value is posted after each successful share (ShareManager's stream, which the share
         * callback posts to); DynShareActivity observes it.
         */
        val shareLiveData: CleanLiveData<ShareLiveData> get() = ShareManager.shareLiveData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleResult(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleResult(intent)
    }

    private fun handleResult(intent: Intent?) {
        if (intent?.getIntExtra(EXTRA_ERR_CODE, -1) == 0) {
            shareLiveData.value = ShareLiveData()
        }
        finish()
    }
}
