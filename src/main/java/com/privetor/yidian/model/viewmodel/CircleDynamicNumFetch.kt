/*
 * Emits a loading UI state on main, fetches the create-circle process data, then emits a
 * non-loading state tagged 15 with either the data or the message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CircleViewModel.circleDynamicNumFetch(){
    withContext(Dispatchers.Main){
        emitUiState(true)
    }
    val result = createCircleProcessRepository.getCreateCircleProcess()
    withContext(Dispatchers.Main){
        // Success means the result's status equals the one Result.success reports.
        if(Result.success(result).status==result.status){
            //获取创建小组、鼹鼠信息成功
            emitUiState(false, 15,null,result.data)

        }else{
            //获取创建小组、鼹鼠信息失败
            emitUiState(false, 15,result.message,null)
        }
    }
}
