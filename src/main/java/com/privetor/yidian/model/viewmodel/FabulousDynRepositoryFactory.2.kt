package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FabulousDynRepository

/**
 * Each invocation creates a new FabulousDynRepository; no instance is cached.
 */
internal object FabulousDynRepositoryFactory : () -> FabulousDynRepository {
    override fun invoke(): FabulousDynRepository {
        return FabulousDynRepository()
    }
}
