/*
 * Private zero-argument function object that builds a fresh OutLoginRepository on every call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.OutLoginRepository

private object OutLoginRepositoryInitializer : () -> OutLoginRepository {
    override fun invoke(): OutLoginRepository = OutLoginRepository()
}
