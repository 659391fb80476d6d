package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LocationViewModel.getLocalDynPage(location:String, pageNum:Int, pageSize:Int){
    withContext(Dispatchers.Main){
        DynUIState(false)
    }
    // the request runs in the caller's context, only UI updates switch to Main
    val result = localDynRepository.getLocalDyn(location,pageNum,pageSize)
    withContext(Dispatchers.Main){
        // Data is shown only when result's status equals that of Result.success(result); every
        // other status shows result.message instead.
        if(Result.success(result).status == result.status){
            DynUIState(data=result.data)
        }else{
            DynUIState(message=result.message)
        }
    }
}
