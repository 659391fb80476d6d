/*
 * Maps a dynamics Result to square UI state: list data on success, otherwise the message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.base.Result

fun mineDynShowResult(model: SquareViewModel, result: Result<*>) {
    if (Result.success(result).status == result.status) { // 请求成功，则显示数据
        // Data is cast to List<SquareModel> before being passed on.
        model.squareUiState(data = result.data as List<SquareModel>)
    } else { // 若失败，显示失败界面
        model.squareUiState(
            message = result.message
        )
    }
}
