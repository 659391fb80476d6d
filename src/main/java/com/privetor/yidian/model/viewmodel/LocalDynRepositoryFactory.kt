/*
 * Supplies a new LocalDynRepository each time it is invoked, taking no arguments.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.LocalDynRepository

object LocalDynRepositoryFactory : Function0<LocalDynRepository> {
    override fun invoke(): LocalDynRepository {
        return LocalDynRepository()
    }
}
