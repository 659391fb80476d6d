/*
 * Supplies MsgTipsRepository instances as a no-argument function, building a new one on each
 * invoke.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.MsgTipsRepository

/**
 * 创建 MsgTipsRepository 的工厂
 */
private object MsgTipsRepositoryFactory : () -> MsgTipsRepository {
    override fun invoke(): MsgTipsRepository {
        return MsgTipsRepository()
    }
}
