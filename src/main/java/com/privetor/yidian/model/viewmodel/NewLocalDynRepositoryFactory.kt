/*
 * Supplies a new NewLocalDynRepository each time it is invoked, with no arguments.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.NewLocalDynRepository

object NewLocalDynRepositoryFactory : Function0<NewLocalDynRepository> {
    override fun invoke(): NewLocalDynRepository {
        return NewLocalDynRepository()
    }
}
