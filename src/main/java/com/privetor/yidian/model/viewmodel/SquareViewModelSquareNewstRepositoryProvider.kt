/*
 * Builds and returns a new SquareNewstRepository on every call, acting as a no-argument function
 * object.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.SquareNewstRepository

internal object SquareViewModelSquareNewstRepositoryProvider : () -> SquareNewstRepository {
    override fun invoke(): SquareNewstRepository {
        return SquareNewstRepository()
    }
}
