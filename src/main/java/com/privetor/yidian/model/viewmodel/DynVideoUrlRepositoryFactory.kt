/*
 * Function object that returns a new DynVideoUrlRepository on every invoke, so no two callers
 * share an instance.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.DynVideoUrlRepository

internal object DynVideoUrlRepositoryFactory : () -> DynVideoUrlRepository {
    override fun invoke(): DynVideoUrlRepository {
        return DynVideoUrlRepository()
    }
}
