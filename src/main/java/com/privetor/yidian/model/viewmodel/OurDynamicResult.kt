/*
 * Publishes a finished dynamics request to UIDynState: on success it casts the data to a nullable
 * list of EasePanelDynamicModel, and otherwise it passes the message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.hyphenate.easeui.model.EasePanelDynamicModel

/**
 * 加载动态结果
 * */
internal fun ourDynamicResult(viewModel: UserViewModel , result : Result<*>) {
    // 请求成功之后刷新
    if (Result.success(result).status == result.status)  {
        viewModel.UIDynState(false , null ,result.data as List<EasePanelDynamicModel>?)
    }else{
        // 请求失败，传出错误信息
        viewModel.UIDynState(false , result.message , null)
    }
}
