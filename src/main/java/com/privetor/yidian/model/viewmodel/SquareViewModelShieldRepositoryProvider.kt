/*
 * Builds and returns a new ShieldRepository on every call, acting as a no-argument function
 * object.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.ShieldRepository

internal object SquareViewModelShieldRepositoryProvider : () -> ShieldRepository {
    override fun invoke(): ShieldRepository {
        return ShieldRepository()
    }
}
