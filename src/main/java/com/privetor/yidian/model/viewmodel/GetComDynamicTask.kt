/*
 * Loads one page of dynamics for a circle and city: the start task runs on Main, then the
 * repository fetch runs on the caller's dispatcher, then the result task runs back on Main.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetComDynamicTask(
    private val model: SquareViewModel,
    private val request: Int,
    private val circleId: String,
    private val city: String,
    private val pageNum: Int,
    private val pageSize: Int
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            GetComDynamicStartTask(
                model,
                request
            ).run(this)
        }   //发送loading状态，告知前端正在等待处理请求
        // The status of this result decides whether GetComDynamicResultTask sends data or a
        // message to the UI.
        val result = model.comDynamicRepository.getComDynamic(circleId, city, pageNum, pageSize)
        withContext(Dispatchers.Main) {
            GetComDynamicResultTask(
                model,
                result
            ).run(this)
        }   //发送处理请求结果
    }
}
