/*
 * Turns a local info result into UI state, showing its data on success and its message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

class LocalInfoResultState(private val fetch : LocalInfoFetch,private val result : Result<*>) {
    fun emit() {
        val viewModel = fetch.viewModel
        // A result counts as success when its status equals that of a success result built from
        // it.
        if (Result.success(result).status == result.status) {
            viewModel.emitUiState(data = result.data)
        } else {
            viewModel.emitUiState(message = result.message)
        }
    }

}
