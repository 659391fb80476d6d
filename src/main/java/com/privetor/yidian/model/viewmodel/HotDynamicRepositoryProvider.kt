/*
 * Supplies a fresh HotDynamicRepository instance each time this function object is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.HotDynamicRepository

private object HotDynamicRepositoryProvider : () -> HotDynamicRepository {
    override fun invoke(): HotDynamicRepository {
        return HotDynamicRepository()
    }

}
