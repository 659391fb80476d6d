/*
 * Turns a discover-circle fetch result into a non-loading discover state tagged 2, holding the
 * list on success or the message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.DiscoverCircleModel

fun CircleViewModel.discoverCircleResult(result:Result<*>) {
    if (Result.success(result).status==result.status) {
        //获取发现圈子信息结果成功
        discoverState(false, 2, null,result.data as List<DiscoverCircleModel>)
    } else {
        //获取发现圈子信息结果失败
        discoverState(false, 2, result.message,null)
    }
}
