package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Two Main-dispatcher UI updates around one repository call, always in this order.
 */
internal class GetVideoUrlTask(private val viewModel: UserViewModel, private val videoId:String) {
    suspend fun run(){
        withContext(Dispatchers.Main){
            GetVideoUrlPrepare(viewModel).update()
        }
        // This call runs on the caller's dispatcher, between the two Main-thread updates.
        val result = viewModel.dynVideoUrlRepository.getVideoUrl(videoId)
        withContext(Dispatchers.Main){
            GetVideoUrlUiUpdate(viewModel, result).update()
        }
    }
}
