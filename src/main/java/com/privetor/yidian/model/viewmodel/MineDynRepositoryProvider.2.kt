package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.MineDynRepository

/**
 * Each invoke builds a new MineDynRepository; nothing is cached here.
 */
internal object MineDynRepositoryProvider : () -> MineDynRepository{
    override fun invoke() = MineDynRepository()
}
