/*
 * Marks a dynamics request as started by passing its request code and false to the square UI
 * state.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.CoroutineScope

class GetComDynamicStartTask(private val model: SquareViewModel,private val request:Int) {
    suspend fun run(scope: CoroutineScope) {
        model.squareUiState(request, false)
    }
}
