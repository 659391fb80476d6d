/*
 * Supplies a newly constructed PanelChatFriendInfoRepository each time this private function
 * object is invoked, with no caching between calls.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.PanelChatFriendInfoRepository

private object PanelFriendInfoRepositoryInitializer : () -> PanelChatFriendInfoRepository {
    override fun invoke(): PanelChatFriendInfoRepository {
        return PanelChatFriendInfoRepository()
    }
}
