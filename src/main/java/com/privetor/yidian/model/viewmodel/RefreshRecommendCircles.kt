/*
 * Runs ShowCircleRefreshing on the main thread, reloads recommended circles in the caller's
 * coroutine context, then applies them through ShowRefreshedCircles back on the main thread.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshRecommendCircles(private val model: CircleViewModel) {

    suspend fun run() {
        withContext(Dispatchers.Main) {
            ShowCircleRefreshing(model).run()
        }
        val result = model.recommendCircleRepository.getRecommendCircle()

        withContext(Dispatchers.Main) {
            ShowRefreshedCircles(model, result).run()
        }
    }
}
