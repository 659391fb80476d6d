/*
 * Acts as a factory function that returns a fresh AgeNotifyRepository each time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.AgeNotifyRepository

internal object AgeNotifyRepositoryFactory : () -> AgeNotifyRepository {
    override fun invoke(): com.privetor.yidian.net.respository.AgeNotifyRepository =
        com.privetor.yidian.net.respository.AgeNotifyRepository()
}
