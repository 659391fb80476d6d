/*
 * Passes the given type to the view model's AgeNotifyRepository on the caller's context. On the
 * main dispatcher, it then emits the result's data when the status matches success, or its message
 * otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AgeNotifyTask(private val model: UserViewModel, private val type: Int) {

    suspend fun run() {
        val result = model.ageNotifyRepository.ageNotify(type)
        withContext(Dispatchers.Main){
            if (Result.success(result).status == result.status) {
                model.emitUiState(data = result.data)
            } else {
                model.emitUiState(message = result.message)
            }
        }
    }
}
