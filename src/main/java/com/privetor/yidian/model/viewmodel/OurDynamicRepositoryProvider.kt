/*
 * Supplies a new OurDynamicRepository each time this function object is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.OurDynamicRepository

internal object OurDynamicRepositoryProvider : () -> OurDynamicRepository{
    override fun invoke() = OurDynamicRepository()
}
