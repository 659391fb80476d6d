/*
 * Creates a DynUIState with showLoading set to false.
 */
package com.privetor.yidian.model.viewmodel

internal fun LocationViewModel.localDynEmpty() {
    DynUIState(showLoading = false)
}
