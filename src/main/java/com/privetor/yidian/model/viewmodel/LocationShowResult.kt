/*
 * Turns a location Result into UI state: data on success, the message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

fun locationShowResult(model: SquareViewModel,result: Result<*>) {
    // Success is judged by status alone.
    if (Result.success(result).status == result.status) { // 请求成功，则显示数据
        model.emitUiState(data = result.data)
    } else { // 若失败，显示失败界面
        model.emitUiState(message = result.message)
    }
}
