/*
 * Private function object that returns a new UpdateUserRepository whenever it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.UpdateUserRepository

private object UpdateUserRepositoryInitializer : () -> UpdateUserRepository {
    override fun invoke(): UpdateUserRepository {
        return UpdateUserRepository()
    }
}
