package com.privetor.yidian.ui.mine.fragment.dialog

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseConfirmDialog
import com.privetor.yidian.listener.OnDelFriendListener

/**
 * Asks before deleting a friend; the listener deletes on delFriend. The position is 0: callers keep their own.
 */
class FgDelFriendDialog : BaseConfirmDialog(R.layout.fg_del_friend_dialog) {
    private var listener: OnDelFriendListener? = null

    fun setListener(listener: OnDelFriendListener) {
        this.listener = listener
    }

    override fun onSure() {
        listener?.delFriend(0)
    }
}
