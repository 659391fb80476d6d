/*
 * A function object whose invoke builds a new FollowLocalRepository on every call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FollowLocalRepository

internal object FollowLocalInfoRepositoryFactory : () -> FollowLocalRepository {
    override fun invoke(): FollowLocalRepository {
        return FollowLocalRepository()
    }
}
