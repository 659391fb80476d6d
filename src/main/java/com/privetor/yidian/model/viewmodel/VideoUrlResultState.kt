/*
 * Turns a video URL result into UI state, showing its data on success and its message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

class VideoUrlResultState(private val fetch : VideoUrlFetch,private val result : Result<*>) {
    fun emit() {
        val viewModel = fetch.viewModel
        // Success is judged by comparing status with a success result built from this one.
        if (Result.success(result).status == result.status) {
            viewModel.emitUiState(data = result.data)
        } else {
            viewModel.emitUiState(message = result.message)
        }
    }

}
