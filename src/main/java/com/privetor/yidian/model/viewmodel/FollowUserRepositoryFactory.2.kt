package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FollowUserRepository

/**
 * Each invocation creates a new FollowUserRepository; no instance is cached.
 */
internal object FollowUserRepositoryFactory : () -> FollowUserRepository {
    override fun invoke(): FollowUserRepository {
        return FollowUserRepository()
    }
}
