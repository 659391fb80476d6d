/*
 * Handles taps on the comment list of ActDynDetails. A long press on the current user's own
 * comment opens a delete sheet, and that sheet's callback asks the view model to delete the
 * comment. A plain tap opens the reply dialog for the tapped comment. Both read the comment from
 * the screen's adapter by position, and the delete path stores the position and the comment on the
 * screen so the later delete result can use them.
 */
package com.privetor.yidian.ui.dynamic.square

import android.view.View
import com.privetor.yidian.R
import com.privetor.yidian.listener.OnDelCommentListener
import com.privetor.yidian.listener.OnItemAllClickListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.ui.dynamic.dialog.FgDelCommentSheet

class CommentItemClickListener(details: ActDynDetails) : OnItemAllClickListener {
    val details = details
    override fun OnItemLongClick(view: View?, position: Int) {
        val uid = details.adapter?.getDataList()!![position].userId
        val user = UserManager.getInstance().user
        if (user != null) {
            // Only the author of a comment may delete it
            if (uid == user.userId) {
                // Kept on the screen so the delete result handler in UiModelObserver knows which
                // adapter row to remove.
                details.delPosition = position
                val delCommentSheet = FgDelCommentSheet()
                delCommentSheet.showBottomDialog(details, position)
                delCommentSheet.setDelCommentListener(object : OnDelCommentListener {
                    override fun delComment(position: Int) {
                        // Offline, no request is sent and only the network error toast appears.
                        if (NetWorkUtils.isNetworkAvailable(details)) {
                            // Stored so the comment count update after deletion can subtract this
                            // comment's replies as well.
                            details.delComment = details.adapter?.getDataList()!![position]
                            details.mViewModel?.delComment(details.delComment?.commentId!!, null)
                        } else {
                            details.showToast(details.resources.getString(R.string.net_error_txt))
                        }
                    }
                })
            }
        }
    }

    override fun OnItemClick(view: View?, position: Int) {
        val commentId = details.adapter!!.getDataList()[position].commentId
        details.openReplayDialog(
            commentId,
            false,
            details.adapter!!.getDataList()[position]?.userId!!
        )
    }
}
