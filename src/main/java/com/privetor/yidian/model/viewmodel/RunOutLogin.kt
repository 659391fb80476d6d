/*
 * Runs the logout request on the caller's coroutine context, then passes its result to
 * outLoginResult on Dispatchers.Main.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserViewModel.runOutLogin() {
    val ret = outLoginRepository.outLogin()
    withContext(Dispatchers.Main) {
        outLoginResult(ret)
    }
}
