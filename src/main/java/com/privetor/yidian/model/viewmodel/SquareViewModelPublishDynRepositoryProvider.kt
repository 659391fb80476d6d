/*
 * Builds and returns a new PublishDynRepository on every call, acting as a no-argument function
 * object.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.PublishDynRepository

internal object SquareViewModelPublishDynRepositoryProvider : () -> PublishDynRepository {
    override fun invoke(): PublishDynRepository {
        return PublishDynRepository()
    }
}
