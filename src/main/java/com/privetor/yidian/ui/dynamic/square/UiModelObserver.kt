/*
 * Observes the detail screen's general UI model and acts on what succeeded. A loaded SquareModel
 * fills the screen, and a Video is loaded and sent. Otherwise showType tells which action
 * finished. Action results change the screen's squareModel in place and publish it through
 * ActDynDetails' static live data so other screens can follow, and some results close the screen.
 * Errors are handled after that on every update, whichever success branch ran.
 */
package com.privetor.yidian.ui.dynamic.square

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.DelDynamicLModel
import com.privetor.yidian.model.livedata.DynDetailModel
import com.privetor.yidian.model.livedata.ShieldUserDynModel
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.util.longToast

internal class UiModelObserver<T> constructor(
    viewModel: SquareViewModel,
    details: ActDynDetails
) : Observer<BaseViewModel.UIModel> {
    private val viewModel = viewModel
    val details: ActDynDetails = details
    override fun onChanged(t: BaseViewModel.UIModel) {
        t.run {
            if (showSuccess is SquareModel) {
                details.skeletonScreen!!.hide()
                val squareModel = showSuccess as SquareModel
                details.setDynData(squareModel)
                // When the screen was opened to reply, the reply dialog opens once the dynamic has
                // loaded, only if a comment id was given, and with the dynamic author's id.
                if (details.openReply!!) {
                    if (details.commentId != null) {
                        details.openReplayDialog(
                            details.commentId!!.toLong(),
                            details.openReply!!,
                            squareModel.userId
                        )
                    }
                }
            } else if (showSuccess is Video) {
                val video = showSuccess as Video
                val videoIv = details.findViewById<AppCompatImageView>(R.id.videoView_iv)
                details.loadAndSendVideo(video, videoIv)
            } else {
                // showType values other than 1, 2, 3, 4 and 10 change nothing here.
                when (showType) {
                    // Collect status toggled
                    1 -> {
                        // Updates still in progress are skipped, so the toggle happens once, when
                        // the request completes.
                        if (!t.showProgress) {
                            // The local status is flipped, not read from the response: 0 becomes 1
                            // and any other value becomes 0.
                            if (details.squareModel?.collectStatus == 0) {
                                details.squareModel?.collectStatus = 1
                                details.longToast("已收藏")
                            } else {
                                details.squareModel?.collectStatus = 0
                                details.longToast("已取消")
                            }

                            // The third argument tells listeners which change occurred: 1 here for
                            // collect, 0 in the follow branch.
                            ActDynDetails.dynDetailModelLiveData.value = DynDetailModel(
                                details.squareModel?.userId!!,
                                details.squareModel?.dynamicId!!,
                                1,
                                details.squareModel?.follow!!,
                                details.squareModel?.collectStatus!!
                            )
                        }
                    }
                    // Author's dynamics shielded
                    2 -> {
                        if (!t.showProgress) {
                            // Other screens get the author's id so they can hide that author's
                            // dynamics before this screen closes.
                            val userId = details.squareModel!!.userId!!
                            ActDynDetails.shieldUserDynModelLiveData.value = ShieldUserDynModel(userId)
                            details.finish()
                        }
                    }
                    // Follow status toggled
                    3 -> {
                        if (!t.showProgress) {
                            if (details.squareModel?.follow == 0) {
                                details.squareModel?.follow = 1
                                details.longToast("已关注")
                            } else {
                                details.squareModel?.follow = 0
                                details.longToast("已取关")
                            }
                            ActDynDetails.dynDetailModelLiveData.value = DynDetailModel(
                                details.squareModel?.userId!!,
                                details.squareModel?.dynamicId!!,
                                0,
                                details.squareModel?.follow!!,
                                details.squareModel?.collectStatus!!
                            )
                            // Updates the follow control on this screen to match the flipped
                            // status.
                            details.setFollow(
                                details.squareModel?.userId!!,
                                details.squareModel?.follow!!
                            )
                        }
                    }
                    // Dynamic deleted
                    4 -> {
                        // This branch does not check showProgress, unlike the others.
                        details.longToast("删除成功")
                        ActDynDetails.delDynLiveData.value = DelDynamicLModel(details.dynId!!)
                        details.finish()
                    }
                    // Comment deleted
                    10 -> {
                        if (!t.showProgress) {
                            // delPosition and delComment were set by CommentItemClickListener when
                            // the delete sheet was used.
                            details?.adapter?.remove(details.delPosition)
                            if (details?.adapter != null) {
                                if (details.adapter!!.getDataList() != null) {
                                    if (details.adapter!!.getDataList().size == 0) {
                                        // When no comments are left, the no-comment prompt is
                                        // shown.
                                        details.findViewById<NestedScrollView>(R.id.layout_comment_prompt).visibility = View.VISIBLE
                                    }
                                }
                            }
                            // Removing a comment also removes its replies, so the total drops by
                            // replyNum plus one, e.g. 12 minus a comment with 3 replies gives 8.
                            details.squareModel!!.comment =
                                details.squareModel!!.comment - details.delComment?.replyNum!! - 1
                            details.findViewById<TextView>(R.id.replayTv).text = "共${details.squareModel!!.comment}条评论"
                            // The new count is published so other screens showing this dynamic
                            // stay in step.
                            ActDynDetails.squareModelLiveData.value = details.squareModel
                            details.longToast("删除成功")
                        }
                    }
                }
            }
            // Checked separately from the success branches, so an update can show a success effect
            // and an error toast.
            if (t.showError != null) {
                details.longToast(t.showError!!)
                // Either of the two listed messages means the dynamic is gone, so the screen
                // closes after the toast.
                when (t.showError) {
                    "该动态已被删除", "动态不存在或已被删除" -> {
                        details.finish()
                    }
                }
            }
        }
    }
}
