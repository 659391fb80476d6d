/*
 * Resends the dyn with dynId through dynResendRepository, then emits UI state on the main
 * dispatcher with either the result's data or its message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CircleViewModel.dynResendTask(dynId: Long){
    val result = dynResendRepository.dynResend(dynId)
    withContext(Dispatchers.Main){
        // Success means the status matches that of Result.success; any other status sends only the
        // message.
        if (Result.success(result).status==result.status){
            emitUiState(false, 0, data = result.data)
        }else{
            emitUiState(false, 0, message = result.message)
        }
    }
}
