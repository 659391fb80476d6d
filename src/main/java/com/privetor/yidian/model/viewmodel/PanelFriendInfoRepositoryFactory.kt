/*
 * A singleton function object whose every invoke call creates a separate PanelFriendInfoRepository
 * instance.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.PanelFriendInfoRepository

internal object PanelFriendInfoRepositoryFactory : () -> PanelFriendInfoRepository {
    override fun invoke(): PanelFriendInfoRepository = PanelFriendInfoRepository()
}
