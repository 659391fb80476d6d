package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SearchViewModel.searchUserFetch(value: String, pageSize: Int) {
    withContext(Dispatchers.Main) {
        userUIState(true)
    }
    val request = searchUserRepository.getSearchUser(value,pageSize)
    withContext(Dispatchers.Main) {
        if (Result.success(request).status == request.status) {
            userUIState(list = request.data)
        } else {
            userUIState(error = request.message)
        }
    }
}
