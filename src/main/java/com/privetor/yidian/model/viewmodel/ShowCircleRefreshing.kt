/*
 * Passes true to UIState; RefreshRecommendCircles calls this before reloading circles.
 */
package com.privetor.yidian.model.viewmodel

class ShowCircleRefreshing(private val model: CircleViewModel) {

    fun run() {
        model.UIState(true)
    }
}
