/*
 * Factory function returning a new ShieldRepository on every invocation, never a shared one.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.ShieldRepository

internal object ShieldRepositoryProvider : () -> ShieldRepository {
    override fun invoke(): ShieldRepository {
        return ShieldRepository()
    }
}
