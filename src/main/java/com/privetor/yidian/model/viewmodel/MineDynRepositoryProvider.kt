/*
 * Creates a new MineDynRepository whenever this internal function object is called.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.MineDynRepository

internal object MineDynRepositoryProvider : () -> MineDynRepository {
    override fun invoke(): MineDynRepository {
        return MineDynRepository()
    }

}
