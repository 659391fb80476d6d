/*
 * Supplies a new AddCircleListRepository on every invoke call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.AddCircleListRepository

internal object AddCircleListRepositoryProvider {
    operator fun invoke(): AddCircleListRepository = AddCircleListRepository()
}
