/*
 * Calls fabulousStComment on the repository with the given ids and type, then hands the result to
 * fabulousSecondCommentUpdate on the main thread.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SquareViewModel.fabulousSecondCommentTask(stCommentId: Long,commentId:Long,type:Int){
    val res = fabulousSTCommentRepository.fabulousStComment(stCommentId,commentId,type)
    // The repository call runs on the caller's dispatcher, and only the update is switched to
    // Main.
    withContext(Dispatchers.Main) { fabulousSecondCommentUpdate(res) }
}
