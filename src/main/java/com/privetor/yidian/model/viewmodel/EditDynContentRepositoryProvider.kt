/*
 * Supplies a fresh EditDynContentRepository each time this no-argument function is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.EditDynContentRepository

internal object EditDynContentRepositoryProvider : () -> EditDynContentRepository {
    override fun invoke() = EditDynContentRepository()
}
