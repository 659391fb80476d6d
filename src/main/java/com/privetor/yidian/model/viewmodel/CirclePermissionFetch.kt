/*
 * Fetches create-circle permission data with no loading state first, then on main emits a
 * non-loading state tagged 0 carrying the data or the message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CircleViewModel.circlePermissionFetch(){
    val result = createCirclePeremission.getCreateCirclePerssion()
    withContext(Dispatchers.Main){
        if(Result.success(result).status==result.status){
            //获取创建小组、鼹鼠权限信息成功
            emitUiState(false,0,null,result.data)

        }else{
            //获取创建小组、鼹鼠权限信息失败
            emitUiState(false, 0,result.message,null)
        }
    }
}
