/*
 * Supplies a fresh FabulousSTCommentRepository each time this no-argument function is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FabulousSTCommentRepository

internal object FabulousSTCommentRepositoryProvider : () -> FabulousSTCommentRepository {
    override fun invoke() = FabulousSTCommentRepository()
}
