package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LocationViewModel.getLocalInfoPage(location:String, longitudes:Double, latitudes:Double){
    withContext(Dispatchers.Main){
        emitUiState(false)
    }
    // the request runs in the caller's context, only UI updates switch to Main
    val result = localInfoRepository.getLocalInfo(location,longitudes,latitudes)
    withContext(Dispatchers.Main){
        // Any status other than that of Result.success(result) takes the message branch, so no
        // data is emitted then.
        if(Result.success(result).status == result.status){
            emitUiState(data=result.data)
        }else{
            emitUiState(message=result.message)
        }
    }
}
