/*
 * Calls discoverState with only false, unlike the four-argument calls made on results.
 */
package com.privetor.yidian.model.viewmodel

fun CircleViewModel.discoverCircleLoading() {
    discoverState(false)
}
