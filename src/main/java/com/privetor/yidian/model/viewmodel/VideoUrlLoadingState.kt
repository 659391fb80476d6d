package com.privetor.yidian.model.viewmodel

class VideoUrlLoadingState(private val fetch : VideoUrlFetch) {

    fun emit() {
        val viewModel = fetch.viewModel
        // Called on the main dispatcher by VideoUrlFetch before the request.
        viewModel.emitUiState(true, 4)
    }

}
