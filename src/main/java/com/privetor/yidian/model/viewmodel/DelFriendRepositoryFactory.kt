/*
 * Singleton function object returning a new DelFriendRepository each time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.DelFriendRepository

object DelFriendRepositoryFactory : () -> DelFriendRepository {
    override fun invoke(): DelFriendRepository {
        return DelFriendRepository()
    }
}
