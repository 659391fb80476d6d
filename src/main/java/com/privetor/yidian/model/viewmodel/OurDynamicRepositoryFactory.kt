/*
 * A singleton function object that returns a fresh OurDynamicRepository on each invoke call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.OurDynamicRepository

internal object OurDynamicRepositoryFactory : () -> OurDynamicRepository {
    override fun invoke(): OurDynamicRepository = OurDynamicRepository()
}
