/*
 * Creates a circle in three steps: createCircleStart runs on the main dispatcher, the repository
 * call runs on the caller's context, and its result goes to createCircleEnd back on main.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.model.bean.post.CirclePostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CircleViewModel.createCircleTask(circle: CirclePostBean) {
    withContext(Dispatchers.Main) {
        createCircleStart()
    }
    val createCircleResult = createCircleRepository.createCircle(circle)
    withContext(Dispatchers.Main) {
        createCircleEnd(createCircleResult)
    }
}
