/*
 * Singleton function object returning a new DelVisitorRepository each time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.DelVisitorRepository

object DelVisitorRepositoryFactory : () -> DelVisitorRepository {
    override fun invoke(): DelVisitorRepository {
        return DelVisitorRepository()
    }
}
