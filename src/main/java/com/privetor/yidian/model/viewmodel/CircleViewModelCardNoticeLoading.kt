/*
 * Emits a loading state on the caller's dispatcher, with no switch to Main.
 */
package com.privetor.yidian.model.viewmodel

internal suspend fun CircleViewModel.cardNoticeLoading() {
    emitUiState(true)
}
