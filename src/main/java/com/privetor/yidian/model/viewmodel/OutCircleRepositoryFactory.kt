/*
 * Singleton function object returning a new OutCircleRepository on every invoke call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.OutCircleRepository

internal object OutCircleRepositoryFactory : () -> OutCircleRepository {
    override fun invoke(): OutCircleRepository {
        return OutCircleRepository()
    }
}
