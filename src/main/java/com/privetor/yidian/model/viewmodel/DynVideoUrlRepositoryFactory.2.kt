package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.DynVideoUrlRepository

/**
 * Each call builds a new repository; no instance is cached or shared.
 */
object DynVideoUrlRepositoryFactory : () -> DynVideoUrlRepository {
    override fun invoke(): DynVideoUrlRepository {
        return DynVideoUrlRepository()
    }
}
