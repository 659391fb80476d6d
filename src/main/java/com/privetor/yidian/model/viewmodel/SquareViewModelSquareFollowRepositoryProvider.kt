/*
 * Builds and returns a new SquareFollowedRepository on every call, acting as a no-argument
 * function object.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.SquareFollowedRepository

internal object SquareViewModelSquareFollowRepositoryProvider : () -> SquareFollowedRepository {
    override fun invoke(): SquareFollowedRepository {
        return SquareFollowedRepository()
    }
}
