/*
 * Turns a repository Result into exactly one emitUiState call on LoginViewModel, carrying either
 * its data or its message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

class OnceLoginResultUi<T>(private val model: LoginViewModel, private val result: Result<T>) {
    operator fun invoke() {
        // Success means this status equals the status of a Result built by Result.success; any
        // other status is treated as an error.
        if (Result.success(result).status == result.status) {
            model.emitUiState(data = result.data)
        } else {
            model.emitUiState(errorMsg = result.message)
        }
    }
}
