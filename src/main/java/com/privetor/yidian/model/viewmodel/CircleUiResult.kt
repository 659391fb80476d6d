/*
 * Converts a circle-list Result into circle UI state, passing either the list on success or the
 * error message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.base.Result

fun SquareViewModel.circleUiResult(result:Result<Any>){
    // The status of a Result built by Result.success is the reference value for deciding success.
    if (Result.success(result).status == result.status){
        // On success, data must be a MutableList<CircleModel>, or the cast throws.
        this.circleUiState(
            data = result.data as MutableList<CircleModel>
        )
    }else{
        this.circleUiState(
            fail = result.message
        )
    }
}
