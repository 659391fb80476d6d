/*
 * Applies a fetched Result to circle UI state: its list on success, otherwise its message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

class ShowRecommendCircles(private val model: CircleViewModel, private val result: Result<*>) {

    fun run() {
        // True when the status equals that of a success Result built from the same result.
        if (Result.success(result).status == result.status) {
            model.UIState(list = result.data as List<*>?)
        } else {
            model.UIState(msg = result.message)
        }
    }
}
