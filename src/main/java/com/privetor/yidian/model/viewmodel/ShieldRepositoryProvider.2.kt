package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.ShieldRepository

private object ShieldRepositoryProvider : () -> ShieldRepository {
    /**
     * Each invocation builds a new ShieldRepository; nothing is cached between calls.
     */
    override fun invoke(): ShieldRepository = ShieldRepository()
}
