package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SearchViewModel.searchDynFetch(value: String, pageSize:Int) {
    // UI state updates run on the main dispatcher; the repository call between them stays on the
    // caller's context.
    withContext(Dispatchers.Main) {
        dynUIState(true)
    }
    val request = searchDynRepository.getSearchDyn(value,pageSize)
    withContext(Dispatchers.Main) {
        // Success means the status matches that of a success Result; any other status sends
        // request.message as the error.
        if (Result.success(request).status == request.status) {
            dynUIState(list = request.data)
        } else {
            dynUIState(error = request.message)
        }
    }
}
