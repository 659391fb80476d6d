/*
 * Applies reloaded circles as ShowRecommendCircles does, but also passes false and 0 positionally
 * in both branches.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

class ShowRefreshedCircles(private val model: CircleViewModel, private val result: Result<*>) {

    fun run() {
        if (Result.success(result).status == result.status) {
            // Data that is non-null but not a List throws ClassCastException.
            model.UIState(false, 0, list = result.data as List<*>?)
        } else {
            model.UIState(false, 0, result.message)
        }
    }
}
