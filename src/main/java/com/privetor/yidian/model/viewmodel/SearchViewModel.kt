package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchViewModel : BaseViewModel() {
    private suspend fun getSearch(value: String, pageSize: Int) {
        // The loading state is posted on the main dispatcher before the request, so the UI shows
        // it while the repository call suspends.
        withContext(Dispatchers.Main) {
            emitUiState(true)
        }
        // This runs in the caller's coroutine context, not on the main dispatcher.
        val result = searchRepository.getSearch(value, pageSize)
        // Each loading emission is followed by exactly one data or error emission.
        withContext(Dispatchers.Main) {
            // Success when the result carries the same status as a success result
            if (Result.success(result).status == result.status) {
                emitUiState(data = result.data)
            } else {
                emitUiState(error = result.message)
            }
        }
    }

    private suspend fun getSearchCircle(value: String, pageSize: Int) {
        withContext(Dispatchers.Main) {
            circleUIState(true)
        }
        val result = searchCircleRepository.getSearchCircle(value, pageSize)
        withContext(Dispatchers.Main) {
            // This uses the same status test as the search result.
            if (Result.success(result).status == result.status) {
                circleUIState(data = result.data)
            } else {
                circleUIState(error = result.message)
            }
        }
    }

    private suspend fun getHotLabel() {
        withContext(Dispatchers.Main) {
            hotLabelLoading()
        }
        val result = hotLabelRepository.getHotLabel()
        withContext(Dispatchers.Main){
            if (Result.success(result).status == result.status) {
                labelUIState(data = result.data)
            } else {
                labelUIState(error = result.message)
            }
        }
    }
}
