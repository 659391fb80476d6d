/*
 * Switches to the main thread to show act loading, fetches the act list in the caller's coroutine
 * context, then switches back so ShowRecommendActs applies the result.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchRecommendActs(private val model: CircleViewModel) {

    suspend fun run() {
        withContext(Dispatchers.Main) {
            model.showRecommendActLoading()
        }
        val result = model.recommendActListRepository.getActList()
        withContext(Dispatchers.Main) {
            ShowRecommendActs(model, result).run()
        }
    }
}
