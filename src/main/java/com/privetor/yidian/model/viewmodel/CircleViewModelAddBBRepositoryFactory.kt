/*
 * Supplies a fresh AddBBRepository on every invoke, usable as a plain function.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.AddBBRepository

internal object CircleViewModelAddBBRepositoryFactory : () -> AddBBRepository {
    override fun invoke() = AddBBRepository()
}
