/*
 * Supplies a fresh RemoveDynRepository each time this no-argument function is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.RemoveDynRepository

internal object DelDynamicRepositoryProvider : () -> RemoveDynRepository {
    override fun invoke() = RemoveDynRepository()
}
