/*
 * Supplies a new AddBackgroudRepository on each invocation, acting as a no-argument factory
 * function.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.AddBackgroudRepository

internal object AddBackgroudRepositoryFactory : () -> AddBackgroudRepository {
    override fun invoke(): AddBackgroudRepository = AddBackgroudRepository()
}
