/*
 * Factory function object that builds a new SaveDeviceTokenRepository every time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.SaveDeviceTokenRepository

internal object LoginViewModelSaveDeviceTokenRepository :
    () -> SaveDeviceTokenRepository {
    override fun invoke(): SaveDeviceTokenRepository {
        return SaveDeviceTokenRepository()
    }
}
