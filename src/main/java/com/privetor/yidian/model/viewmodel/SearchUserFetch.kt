/*
 * Runs a user search by setting the loading state on the main thread, fetching from the
 * repository, then returning to the main thread to publish either the result list or its error
 * message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SearchViewModel.searchUserFetch(value: String, pageSize: Int) {
    withContext(Dispatchers.Main) {
        userUIState(true)
    }
    val result = searchUserRepository.getSearchUser(value,pageSize)
    withContext(Dispatchers.Main) {
        if (Result.success(result).status == result.status) {
            userUIState(list = result.data)
        } else {
            userUIState(error = result.message)
        }
    }
}
