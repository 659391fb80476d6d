/*
 * Fetches one page from newLocalDynRepository by coordinates and paging values, then reports the
 * outcome through DynUIState, switching to Main only around those calls.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LocationViewModel.getLocalDynByPosition(longitudes:Double, latitudes:Double, pageNum:Int, pageSize:Int){
    withContext(Dispatchers.Main){
        DynUIState(false)
    }
    // the request runs in the caller's context, only UI updates switch to Main
    val result = newLocalDynRepository.getLocalDyn(longitudes,latitudes,pageNum,pageSize)
    withContext(Dispatchers.Main){
        // Success is detected by matching result's status against the status Result.success
        // produces; any other status sends the message.
        if(Result.success(result).status == result.status){
            DynUIState(data=result.data)
        }else{
            DynUIState(message=result.message)
        }
    }
}
