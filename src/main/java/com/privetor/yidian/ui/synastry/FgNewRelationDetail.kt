package com.privetor.yidian.ui.synastry

import android.os.Bundle
import com.privetor.yidian.listener.OnFansFollowListener
import com.privetor.yidian.listener.OnPanelFollowListener
import com.privetor.yidian.model.bean.FriendInfoModel
import com.privetor.yidian.model.livedata.FollowUserModel

/**
 * The relation sheet of NewRelationActivity: FgRelationDetail's content (the other user's profile,
 * common friends and shared dynamics), but the fans and follow states go to the host's listeners
 * instead of a SynastryDetailActivity.
 */
class FgNewRelationDetail : FgRelationDetail() {

    private var onFansFollowListener: OnFansFollowListener? = null
    private var onPanelFollowListener: OnPanelFollowListener? = null

    /** The other user's info once it has arrived; the host's chat button reads the nickname. */
    lateinit var friendInfoModel: FriendInfoModel

    override fun newInstance(otherId: Long): FgNewRelationDetail {
        val fragment = FgNewRelationDetail()
        val bundle = Bundle()
        bundle.putLong("otherId", otherId)
        fragment.arguments = bundle
        return fragment
    }

    fun setOnFansFollowListener(listener: OnFansFollowListener) {
        onFansFollowListener = listener
    }

    fun setOnPanelFollowListener(listener: OnPanelFollowListener) {
        onPanelFollowListener = listener
    }

    override fun showPanelDetail(friendInfo: FriendInfoModel) {
        friendInfoModel = friendInfo
        onFansFollowListener?.fans(friendInfo.fansStatus)
        onFansFollowListener?.follow(friendInfo.followStatus)
    }

    /**
     * A follow made elsewhere (e.g. on the user's page) hides the host's follow button; an
     * unfollow shows it again.
     */
    override fun onChanged(t: Any?) {
        if (t is FollowUserModel) {
            if (t.followStatus == 0) {
                onFansFollowListener?.follow(0)
            } else {
                onPanelFollowListener?.cancelFollow()
            }
        }
    }
}
