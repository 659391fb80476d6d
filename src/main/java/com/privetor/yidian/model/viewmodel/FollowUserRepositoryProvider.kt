package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FollowUserRepository

/**
 * Creates the repository that LabelViewModel uses to follow users.
 */
internal object FollowUserRepositoryProvider : Function0<FollowUserRepository> {

    /**
     * Each call builds a separate repository instance.
     */
    override fun invoke(): FollowUserRepository {
        return FollowUserRepository()
    }

}

/**
 * Private to this file; each call builds a new FollowUserRepository instance.
 */
private val followUserRepositoryProvider: () -> FollowUserRepository = { FollowUserRepository() }
