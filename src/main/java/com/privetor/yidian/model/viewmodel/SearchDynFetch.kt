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
    val result = searchDynRepository.getSearchDyn(value,pageSize)
    withContext(Dispatchers.Main) {
        // Success means the status matches that of a success Result; any other status sends
        // result.message as the error.
        if (Result.success(result).status == result.status) {
            dynUIState(list = result.data)
        } else {
            dynUIState(error = result.message)
        }
    }
}
