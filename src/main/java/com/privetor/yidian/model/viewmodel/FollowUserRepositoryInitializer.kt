/*
 * Singleton function object whose invoke returns a new FollowUserRepository on every call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FollowUserRepository

internal object FollowUserRepositoryInitializer : () -> FollowUserRepository {
    override fun invoke(): FollowUserRepository = FollowUserRepository()
}
