/*
 * Deletes a friend through the view model's repository, calling delFriendLoading on the main
 * thread first and delFriendResult with the returned Result afterwards.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserViewModel.delFriendTask(userId:Long){
    withContext(Dispatchers.Main) {
        delFriendLoading()
    }
    when (val response = delFriendRepository.delFriend(userId)) {
        is Result<*> -> {
            withContext(Dispatchers.Main) {
                delFriendResult(response)
            }
        }
    }
}
