/*
 * Calls HideCircleLoading on the main thread, fetches recommended circles in the caller's
 * coroutine context, then lets ShowRecommendCircles apply the result on the main thread.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchRecommendCircles(private val model: CircleViewModel) {

    suspend fun run() {
        withContext(Dispatchers.Main) {
            HideCircleLoading(model).run()
        }
        val result = model.recommendCircleRepository.getRecommendCircle()
        // 切回主线程更新UI
        withContext(Dispatchers.Main) {
            ShowRecommendCircles(model, result).run()
        }
    }
}
