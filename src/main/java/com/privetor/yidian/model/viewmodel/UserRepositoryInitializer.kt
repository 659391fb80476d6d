/*
 * Creates a separate UserRepository on every invocation through a private function-type object.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.UserRepository

private object UserRepositoryInitializer : () -> UserRepository {
    override fun invoke(): UserRepository = UserRepository()
}
