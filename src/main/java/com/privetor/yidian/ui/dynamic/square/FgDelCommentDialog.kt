package com.privetor.yidian.ui.dynamic.square

import com.privetor.yidian.R
import com.privetor.yidian.listener.OnDelCommentListener
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.ui.dynamic.dialog.FgDelCommentSheet

/**
 * Delete sheet for one of the user's own comments on the detail screen, opened by a long press
 * (type 1) or by the comment's delete button (type 2). It is the FgDelCommentSheet: the screen has
 * already stored the comment in delComment and its row in delPosition, and deleting sends that
 * comment's id.
 */
class FgDelCommentDialog {

    fun showBottomDialog(details: ActDynDetails, type: Int) {
        val sheet = FgDelCommentSheet()
        sheet.setDelCommentListener(object : OnDelCommentListener {
            override fun delComment(position: Int) {
                if (NetWorkUtils.isNetworkAvailable(details)) {
                    details.mViewModel?.delComment(details.delComment?.commentId, null)
                } else {
                    details.showToast(details.resources.getString(R.string.net_error_txt))
                }
            }
        })
        sheet.showBottomDialog(details, details.delPosition)
    }
}
