/*
 * A singleton function object whose every invoke call builds a new MineFriendSumRepository.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.MineFriendSumRepository

internal object MineFriendSumRepositoryFactory : () -> MineFriendSumRepository {
    override fun invoke(): MineFriendSumRepository = MineFriendSumRepository()
}
