/*
 * Supplies a fresh DynVideoUrlRepository each time this no-argument function is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.DynVideoUrlRepository

internal object DynVideoUrlRepositoryProvider : () -> DynVideoUrlRepository {
    override fun invoke() = DynVideoUrlRepository()
}
