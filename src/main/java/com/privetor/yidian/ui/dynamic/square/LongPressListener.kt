/*
 * Long-press handler for the like control on the detail screen. It marks the press as long and,
 * 300 ms later, starts the super-like effect and, unless the dynamic is already super-liked,
 * raises its like count and sets goodStatus to 2. TouchListener cancels the stored particle system
 * when the finger lifts, and the updated model is published through squareModelLiveData.
 */
package com.privetor.yidian.ui.dynamic.square

import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.manager.like.LikeUtil
import com.privetor.yidian.net.NetWorkUtils

internal class LongPressListener constructor(details: ActDynDetails) : View.OnLongClickListener {
    val details: ActDynDetails = details
    override fun onLongClick(v: View?): Boolean {
        // TouchListener reads this flag to decide whether to cancel the particle effect on
        // release.
        details.isLong = true
        // Super-like is triggered once the press has been held for 300 ms
        Handler().postDelayed(object : Runnable {
            override fun run() {
                details.particleSystem = LikeUtil.superLike(details, details.findViewById<AppCompatImageView>(R.id.fabulous_iv))
                if (details.squareModel?.goodStatus != 2) {
                    // Only statuses 0 and 1 raise the count and send a request, e.g. good 5 with
                    // status 1 becomes 6 with status 2. Any other value that is not 2 only
                    // refreshes the UI.
                    if (details.squareModel!!.goodStatus == 0 || details.squareModel!!.goodStatus == 1) {
                        details.squareModel!!.good = details.squareModel!!.good!! + 1
                        details.squareModel!!.goodStatus = 2
                        // Offline, the local count still rises but no super-like request is sent.
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                            details.mViewModel?.superFabulousDyn(details.squareModel?.dynamicId!!)
                        }
                    }
                    details.findViewById<AppCompatTextView>(R.id.hot_people_tv).text = details.squareModel?.good.toString()
                    details.setFabulous(details.squareModel!!, true)
                    ActDynDetails.squareModelLiveData.value = details.squareModel
                }
            }
        }, 300)
        // Returning false leaves the long click unconsumed.
        return false
    }
}
