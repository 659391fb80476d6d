/*
 * Factory function object that creates a separate UpdateUserRepository instance each time it is
 * invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.UpdateUserRepository

internal object LoginViewModelUpdateUserRepository :
    () -> UpdateUserRepository {
    override fun invoke(): UpdateUserRepository {
        return UpdateUserRepository()
    }
}
