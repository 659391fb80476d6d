/*
 * Fetches notices of one type, emitting a loading state before and the result after, both on the
 * main thread.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MsgNotifyTask(private val viewModel: UserViewModel, private val type:Int) {
    suspend fun run(){
        withContext(Dispatchers.Main){
            MsgNotifyLoading(viewModel).update()
        }
        // Runs in the caller's coroutine context, because withContext has returned from Main.
        val result = viewModel.msgNoticeRepository.msgNotify(type)
        withContext(Dispatchers.Main){
            MsgNotifyUiUpdate(viewModel, result).update()
        }
    }
}
