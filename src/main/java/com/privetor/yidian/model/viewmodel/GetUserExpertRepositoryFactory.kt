/*
 * Supplies GetUserExpertRepository instances as a no-argument function, building a new one on each
 * invoke.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.GetUserExpertRepository

/**
 * 创建 GetUserExpertRepository 的工厂
 */
private object GetUserExpertRepositoryFactory : () -> GetUserExpertRepository {
    override fun invoke(): GetUserExpertRepository {
        return GetUserExpertRepository()
    }
}
