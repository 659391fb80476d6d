/*
 * Supplies a fresh SearchLabelRepository on each call, usable wherever a factory function is
 * expected.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.SearchLabelRepository

internal object SearchLabelRepositoryProvider : () -> SearchLabelRepository {
    override fun invoke(): SearchLabelRepository = SearchLabelRepository()
}
