package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FabulousDynRepository

/**
 * Each invoke builds a new FabulousDynRepository; nothing is cached here.
 */
internal object FabulousDynRepositoryProvider : () -> FabulousDynRepository {
    override fun invoke() = FabulousDynRepository()
}
