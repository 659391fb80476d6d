/*
 * Shows loading, fetches the location from the repository, then shows the result; both UI steps
 * run on Main.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun locationLoad(model: SquareViewModel){
    withContext(Dispatchers.Main) { locationShowLoading(model) }
    val result = model.localInfoRepository.getLocation()
    withContext(Dispatchers.Main){ locationShowResult(model,result)}
}
