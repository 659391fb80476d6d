/*
 * Tells the fetch's view model that local info is loading.
 */
package com.privetor.yidian.model.viewmodel

class LocalInfoLoadingState(private val fetch : LocalInfoFetch) {

    fun emit() {
        fetch.viewModel.emitUiState(true)
    }

}
