/*
 * Supplies LoginRepository instances as a no-argument function, building a new one on each invoke.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.LoginRepository

/**
 * 创建 LoginRepository 的工厂
 */
private object LoginRepositoryFactory : () -> LoginRepository {
    override fun invoke(): LoginRepository {
        return LoginRepository()
    }
}
