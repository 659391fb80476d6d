/*
 * Two tasks fetch a video URL for a videoId through their view model's dynVideoUrlRepository,
 * switching to the main dispatcher before and after the fetch while the fetch itself runs in the
 * caller's context. GetVideoUrlTask reports through SquareViewModel.emitUiState, and
 * UserGetVideoUrlTask hands loading and the result to UserViewModel and GetVideoUrlUiUpdate.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GetVideoUrlTask(
    private val model: SquareViewModel,
    private val videoId: String
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            model.emitUiState(true)
        }
        val result =
            model.dynVideoUrlRepository.getVideoUrl(videoId)
        withContext(Dispatchers.Main) {
            // Success means the status matches that of Result.success wrapping this result;
            // success passes data, otherwise the message.
            if (Result.success(result).status == result.status) {
                model.emitUiState(false, data = result.data)
            } else {
                model.emitUiState(false, message = result.message)
            }
        }
    }

}

internal class UserGetVideoUrlTask(private val viewModel: UserViewModel, private val videoId:String) {
    suspend fun run(){
        withContext(Dispatchers.Main){
            viewModel.showVideoUrlLoading()
        }
        val result = viewModel.dynVideoUrlRepository.getVideoUrl(videoId)
        withContext(Dispatchers.Main){
            GetVideoUrlUiUpdate(viewModel, result).update()
        }
    }
}

