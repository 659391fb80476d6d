/*
 * Builds and returns a new SquareDetailRepository on every call, acting as a no-argument function
 * object.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.SquareDetailRepository

internal object SquareViewModelSquareDetailRepositoryProvider : () -> SquareDetailRepository {
    override fun invoke(): SquareDetailRepository {
        return SquareDetailRepository()
    }
}
