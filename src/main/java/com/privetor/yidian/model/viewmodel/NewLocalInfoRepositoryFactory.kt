/*
 * Supplies a new NewLocalInfoRepository each time it is invoked, with no arguments.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.NewLocalInfoRepository

object NewLocalInfoRepositoryFactory : Function0<NewLocalInfoRepository> {
    override fun invoke(): NewLocalInfoRepository {
        return NewLocalInfoRepository()
    }
}
