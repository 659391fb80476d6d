/*
 * Loads one page of newest square content, setting the loading state on the main dispatcher first
 * and then the data or the error message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//获取最新广场内容
suspend fun SquareViewModel.loadNewstSquare(pageNum: Int, pageSize: Int) {
    withContext(Dispatchers.Main) {
        //发送Loading值
        squareUiState(-1, loading = true)
    }
    val result =
        squareNewstRepository.getSquare(
            pageNum, pageSize
        )
    //回到主线程处理请求结果
    withContext(Dispatchers.Main) {
        // Success means this result's status equals the status of a freshly built success Result;
        // only the status is compared.
        if (Result.success(result).status == result.status) {
            squareUiState(data = result.data)
        } else {
            squareUiState(error = result.message)
        }
    }
}
