/*
 * Loads the talent list from talentListRepository, building a UserUIState on the main dispatcher
 * before the fetch and another one afterwards.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SquareViewModel.newLoadTalentList() { 
    withContext(Dispatchers.Main) {
        UserUIState(isLoading = false)
    }

    val result = talentListRepository.getTalents()

    withContext(Dispatchers.Main) {
        // Success means this result's status equals the status of Result.success wrapping it. On a
        // match the state carries data; otherwise it carries message.
        if (Result.success(result).status == result.status) {
            UserUIState(data = result.data)
        } else {
            UserUIState(message = result.message)
        }
    }
}
