package com.privetor.yidian.model.viewmodel

private fun SquareViewModel.showSecondCommentLoading() {
    // Sends loading false, with no data or error set.
    CommentUIState(loading = false)
}
