/*
 * Function object that builds a fresh CollectRepository every time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.CollectRepository

internal object CollectRepositoryFactory : () -> CollectRepository {
    override fun invoke(): CollectRepository {
        return CollectRepository()
    }
}
