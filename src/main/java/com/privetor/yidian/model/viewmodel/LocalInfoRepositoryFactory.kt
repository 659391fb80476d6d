/*
 * Supplies a new LocalInfoRepository each time it is invoked, taking no arguments.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.LocalInfoRepository

object LocalInfoRepositoryFactory : Function0<LocalInfoRepository> {
    override fun invoke(): LocalInfoRepository {
        return LocalInfoRepository()
    }
}
