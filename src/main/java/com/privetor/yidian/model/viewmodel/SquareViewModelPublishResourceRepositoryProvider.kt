/*
 * Builds and returns a new PublishResourceRepository on every call, acting as a no-argument
 * function object.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.PublishResourceRepository

internal object SquareViewModelPublishResourceRepositoryProvider : () -> PublishResourceRepository {
    override fun invoke(): PublishResourceRepository {
        return PublishResourceRepository()
    }
}
