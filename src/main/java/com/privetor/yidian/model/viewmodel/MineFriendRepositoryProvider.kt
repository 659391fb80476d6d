/*
 * Supplies a new MineFriendRepository each time this function object is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.MineFriendRepository

internal object MineFriendRepositoryProvider : () -> MineFriendRepository{
    override fun invoke() = MineFriendRepository()
}
