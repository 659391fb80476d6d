/*
 * Fetches one comment's info by id and hands the result to GetCommentInfoResultTask on the main
 * thread.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetCommentInfoTask(private val model: SquareViewModel,private val commentId:Long) {
    suspend fun run() {
        // Unlike the dynamics task, no start state is emitted before this fetch.
        val result = model.getCommentInfoRepository.getCommentInfo(commentId)
        withContext(Dispatchers.Main) {
            GetCommentInfoResultTask(
                model,
                result
            ).run(this)
        }   //发送处理请求结果
    }
}
