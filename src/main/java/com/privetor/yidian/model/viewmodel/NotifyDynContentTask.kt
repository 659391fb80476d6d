/*
 * Edits the content for the given dynId through SquareViewModel's editDynContentRepository,
 * emitting a true state on the main dispatcher first and afterwards a false state tagged 16 that
 * carries the data on success or the message on failure.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NotifyDynContentTask(
    private val model: SquareViewModel,
    private val dynId: Long,
    private val content: String
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            model.emitUiState(true)
        }
        val result =
            model.editDynContentRepository.editDynContent(dynId, content)

        withContext(Dispatchers.Main) {
            if (Result.success(result).status == result.status) {
                model.emitUiState(false, 16, data = result.data)
            } else {
                model.emitUiState(false, 16, message = result.message)
            }
        }
    }

}
