/*
 * Routes a finished dynamics request into the view model's square UI state, as data on success or
 * as the error message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.base.Result
import kotlinx.coroutines.CoroutineScope

class GetComDynamicResultTask(
    private val model: SquareViewModel,
    private val result: Result<*>)
{
    suspend fun run(scope: CoroutineScope) {
        // Success is detected by comparing this status against that of a freshly built success
        // result.
        if (Result.success(result).status == result.status) {
            model.squareUiState(
                data = result.data as List<SquareModel>?
            )
        } else {
            model.squareUiState(
                error = result.message
            )
        }

    }
}
