package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GetVideoUrlCoroutine(viewModel: SearchViewModel, videoId: String) {
    withContext(Dispatchers.Main) {
        viewModel.searchVideoUrlLoading()
    }
    // The fetch runs on the caller's dispatcher, only after the loading state has been set on Main.
    val getVideoUrlResult = viewModel.dynVideoUrlRepository.getVideoUrl(videoId)
    withContext(Dispatchers.Main) {
        viewModel.searchVideoUrlResult(getVideoUrlResult)
    }
}
