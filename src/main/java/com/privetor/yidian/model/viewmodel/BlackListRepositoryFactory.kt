/*
 * Acts as a factory function that creates a new BlackListRepository every time it is called.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.BlackListRepository

internal object BlackListRepositoryFactory : () -> BlackListRepository {
    override fun invoke(): BlackListRepository = BlackListRepository()
}
