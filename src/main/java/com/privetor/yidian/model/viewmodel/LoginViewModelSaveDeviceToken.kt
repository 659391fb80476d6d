/*
 * Saves a device token: the view model's start and finish callbacks run on the main dispatcher,
 * and the result of the repository call is passed to the finish callback.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.model.bean.post.DeviceTokenPostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoginViewModelSaveDeviceToken(
    private val viewModel: LoginViewModel,
    private val deviceToken: DeviceTokenPostBean
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            viewModel.saveDeviceTokenStart()
        }
        // This call runs in the caller's coroutine context, not on Main.
        val result = viewModel.saveDeviceTokenRepository.saveDeviceToken(deviceToken)
        withContext(Dispatchers.Main) {
            viewModel.saveDeviceTokenFinish(result)
        }
    }
}
