/*
 * Singleton function object that returns a fresh MineCircleRepository each time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.MineCircleRepository

internal object MineCircleRepositoryFactory : () -> MineCircleRepository {
    override fun invoke(): MineCircleRepository {
        return MineCircleRepository()
    }
}
