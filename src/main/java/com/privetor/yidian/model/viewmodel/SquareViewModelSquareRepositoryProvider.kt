/*
 * Builds and returns a new SquareRepository on every call, acting as a no-argument function
 * object.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.SquareRepository

internal object SquareViewModelSquareRepositoryProvider : () -> SquareRepository {
    override fun invoke(): SquareRepository {
        return SquareRepository()
    }
}
