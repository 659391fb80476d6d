/*
 * A singleton function object that returns a freshly built PanelFriendListRepository on each
 * invoke call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.PanelFriendListRepository

internal object PanelFriendListRepositoryFactory : () -> PanelFriendListRepository {
    override fun invoke(): PanelFriendListRepository = PanelFriendListRepository()
}
