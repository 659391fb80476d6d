/*
 * Marks the UI state as loading, with tag 4, for a video URL fetch.
 */
package com.privetor.yidian.model.viewmodel

class VideoUrlLoadingState(private val fetch : VideoUrlFetch) {

    fun emit() {
        fetch.viewModel.emitUiState(true, 4)
    }

}
