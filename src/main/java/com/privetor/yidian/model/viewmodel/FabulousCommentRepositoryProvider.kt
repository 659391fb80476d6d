/*
 * Supplies a fresh FabulousCommentRepository each time this no-argument function is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FabulousCommentRepository

internal object FabulousCommentRepositoryProvider : () -> FabulousCommentRepository {
    override fun invoke() = FabulousCommentRepository()
}
