/*
 * Creates a new AddDynHistoryRepository on every invocation, with no caching between calls.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.AddDynHistoryRepository

class AddDynHistoryRepositoryProvider : () -> AddDynHistoryRepository {
    override fun invoke(): AddDynHistoryRepository{
        return AddDynHistoryRepository()
    }
}
