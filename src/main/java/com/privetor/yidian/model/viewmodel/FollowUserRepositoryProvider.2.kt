package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FollowUserRepository

/**
 * Private to this file; each call builds a new FollowUserRepository instance.
 */
private val followUserRepositoryProvider: () -> FollowUserRepository = { FollowUserRepository() }
