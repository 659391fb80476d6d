/*
 * Fetches circles for the view model, updating its circle UI on the main thread before and after
 * the fetch.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetCircleTask(private val model: SquareViewModel) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            model.circleUiReset()
        }
        // Runs on the caller's dispatcher, not on Main.
        val result = model.circleRepository.getCircle()
        withContext(Dispatchers.Main) {
            model.circleUiResult(result)
        }
    }
}
