/*
 * Handles add-comment results from the square view model on the dynamic details screen. Loading is
 * always cancelled first. A showType of 15 may refetch the comment list, raises the comment count
 * and publishes it through the shared live data, then clears and hides the input. An error message
 * is then shown as a long toast.
 */
package com.privetor.yidian.ui.dynamic.square

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer

import com.privetor.yidian.R
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.util.longToast

class AddCommentObserver(private val viewModel: SquareViewModel,private val details: ActDynDetails) : Observer<SquareViewModel.AddCommentUIModel> {
    override fun onChanged(model: SquareViewModel.AddCommentUIModel) {
        val showSuccess = model.showSuccess
        details.cancelLoading()
        if (model.showType == 15) {
            // A reload happens for a first-page comment list holding fewer than 20 items (for
            // example page 1 with 7 items), or for any reply list; page 2 of comments is not
            // reloaded.
            var isReload = false
            //如果当前是动态评论,重新拉取
            if (details.commentType == 0 && details.pageNum == 1 && details.adapter?.dataList?.size!! < 20) {
                isReload = true
            }
            //如果是评论回复
            if (!isReload && details.commentType == 1)
                isReload = true
            if (isReload) {
                // The page size of 20 matches the threshold checked above.
                viewModel.getCommentList(
                    details.dynId!!,
                    details.commentType,
                    details.pageNum,
                    20
                )
            }
            // The count is raised and shared whether or not the list is reloaded.
            details.squareModel!!.comment = details.squareModel!!.comment + 1
            details.findViewById<TextView>(R.id.replayTv).text =
                "共${details.squareModel!!.comment}条评论"
            // Publishing through the companion live data lets other observers pick up the new
            // count.
            ActDynDetails.squareModelLiveData.value = details.squareModel
            details.findViewById<AppCompatEditText>(R.id.editComment).setText("")
            details.findViewById<LinearLayout>(R.id.dyn_comment_layout).visibility = View.GONE
            details.hideSoftInput(details.findViewById<AppCompatEditText>(R.id.editComment))
        }
        // This is checked separately from showType, so an error toast can follow the success
        // branch.
        model.showError?.let {
            details.cancelLoading()
            details.longToast(it)
        }
    }
}
