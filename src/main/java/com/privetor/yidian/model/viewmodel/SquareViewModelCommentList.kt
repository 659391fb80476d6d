/*
 * Fetches a page of comments: loading is shown on Dispatchers.Main, the repository call runs in
 * the caller's context, and a CommentUIState is then built from the outcome on Main.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取评论列表
 */
internal suspend fun SquareViewModel.loadCommentList(
    dynId: Long,
    type: Int,
    pageNum: Int,
    pageSize: Int
) {
    withContext(Dispatchers.Main) {
        showCommentListLoading()
    }
    val result = commentRepository.getComment(dynId, type, pageNum, pageSize)
    withContext(Dispatchers.Main) {
        if (result.status == Result.success(result).status) {
            CommentUIState(data = result.data)
        } else {
            CommentUIState(message = result.message)
        }
    }
}
