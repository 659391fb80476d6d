/*
 * Supplies a new MsgNotifyRepository each time this function object is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.MsgNotifyRepository

internal object MsgNoticeRepositoryProvider : () -> MsgNotifyRepository{
    override fun invoke() = MsgNotifyRepository()
}
