/*
 * A function object whose invoke builds a new FabulousDynRepository on every call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FabulousDynRepository

internal object FabulousDynRepositoryFactory : () -> FabulousDynRepository {
    override fun invoke(): FabulousDynRepository {
        return FabulousDynRepository()
    }
}
