/*
 * Publishes a PublishDynPostBean through SquareViewModel's publishDynRepository; the main
 * dispatcher receives a true state before the request and, once it returns, a false state tagged
 * 10 holding either the returned data or the failure message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.PublishDynPostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PublishDynTask(
    private val model: SquareViewModel,
    private val publishDyn: PublishDynPostBean,

    ) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            model.emitUiState(true)
        }
        val result =
            model.publishDynRepository.publishDyn(publishDyn)
        withContext(Dispatchers.Main) {
            if (Result.success(result).status == result.status) {
                model.emitUiState(false, 10, data = result.data)
            } else {
                model.emitUiState(false, 10, message = result.message)
            }
        }
    }

}
