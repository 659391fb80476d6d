/*
 * Applies a fetched Result to act state: its list on success, otherwise its message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

class ShowRecommendActs(private val model: CircleViewModel, private val result: Result<*>) {

    fun run() {
        if (Result.success(result).status == result.status) {
            // Data that is non-null but not a List throws ClassCastException here.
            model.ActState(list = result.data as List<*>?)
        } else {
            model.ActState(message = result.message)
        }
    }
}
