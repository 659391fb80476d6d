/*
 * A function object whose invoke builds a new FollowUserRepository on every call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FollowUserRepository

internal object FollowUserRepositoryFactory : () -> FollowUserRepository {
    override fun invoke(): FollowUserRepository {
        return FollowUserRepository()
    }

}
