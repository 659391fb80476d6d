/*
 * Passes circleId, content and the optional pid to addBBRepository.addBBData between two
 * main-dispatcher emissions: a loading state first, then a result state with code 2.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 发B
 */

internal suspend fun CircleViewModel.addBBContentTask(circleId: Long, content: String, pid: Long?) {
    withContext(Dispatchers.Main) {
        emitUiState(true)
    }
    val result = addBBRepository.addBBData(circleId, content, pid)

    withContext(Dispatchers.Main){
        // A status equal to that of Result.success(result) counts as success and emits data; any
        // other status emits the message instead.
        if (Result.success(result).status == result.status) {
            emitUiState(false, 2, data = result.data)
        } else {
            emitUiState(false, 2, message = result.message)
        }
    }

}
