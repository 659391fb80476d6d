/*
 * Passes false to UIState; FetchRecommendCircles calls this on the main thread.
 */
package com.privetor.yidian.model.viewmodel

class HideCircleLoading(private val model: CircleViewModel) {

    fun run() {
        model.UIState(false)
    }
}
