/*
 * Fetches page pageNum of size pageSize from circleAddRepository, then calls UIState on the main
 * dispatcher with the data or the message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CircleViewModel.getAddCircle(pageNum: Int, pageSize: Int){
    val getAddCircleResult = circleAddRepository.getCircle(pageNum,pageSize)
    withContext(Dispatchers.Main){
        // The status is compared with the status of Result.success; on a match only the data is
        // passed, otherwise only the message.
        if (Result.success(getAddCircleResult).status==getAddCircleResult.status){
            UIState(data = getAddCircleResult.data)
        }else{
            UIState(message = getAddCircleResult.message)
        }
    }
}
