/*
 * Sends a UserBackgroundBean through the view model's AddBackgroudRepository and reports the
 * outcome as a UI state of type 3. Both emissions switch to the main dispatcher, while the
 * repository call runs on the caller's context.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.UserBackgroundBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AddBackgroundTask(private val model: UserViewModel, private val userBackgroundBean: UserBackgroundBean) {

    suspend fun run() {
        withContext(Dispatchers.Main) {
            model.emitUiState(
                loading = false
            )
        }
        val result = model.addBackgroudRepository.addBackground(userBackgroundBean)
        withContext(Dispatchers.Main){
            // Success is judged by matching the status Result.success gives. Either way, type 3 is
            // emitted, carrying the data or the message.
            if (Result.success(result).status == result.status) {
                model.emitUiState(loading = false, type = 3, data = result.data)
            } else {
                model.emitUiState(loading = false, type = 3, message = result.message)
            }
        }
    }
}
