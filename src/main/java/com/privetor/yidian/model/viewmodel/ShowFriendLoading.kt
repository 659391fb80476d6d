/*
 * Passes true to UIFriendState without switching threads or loading data.
 */
package com.privetor.yidian.model.viewmodel

fun PanelViewModel.showFriendLoading() {
    UIFriendState(true)
}
