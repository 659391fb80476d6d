/*
 * Supplies a new MineFansRepository each time this function object is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.MineFansRepository

internal object MineFansRepositoryProvider : () -> MineFansRepository{
    override fun invoke() = MineFansRepository()
}
