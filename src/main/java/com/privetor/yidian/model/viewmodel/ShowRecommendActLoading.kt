/*
 * Sets ActState to loading for the recommend section.
 */
package com.privetor.yidian.model.viewmodel

fun CircleViewModel.showRecommendActLoading() {
    ActState(isLoading = true)
}
