package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GetVideoUrlCoroutine(viewModel: SearchViewModel, videoId: String) {
    withContext(Dispatchers.Main) {
        GetVideoUrlStep1(viewModel)
    }
    // The fetch runs on the caller's dispatcher, only after step one has finished on Main.
    val getVideoUrlResult = viewModel.dynVideoUrlRepository.getVideoUrl(videoId)
    withContext(Dispatchers.Main) {
        GetVideoUrlStep2(viewModel, getVideoUrlResult)
    }
}
