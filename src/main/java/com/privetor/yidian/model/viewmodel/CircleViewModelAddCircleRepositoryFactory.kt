/*
 * Supplies a fresh AddCircleRepository on every invoke, usable as a plain function.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.AddCircleRepository

internal object CircleViewModelAddCircleRepositoryFactory : () -> AddCircleRepository {
    override fun invoke() = AddCircleRepository()
}
