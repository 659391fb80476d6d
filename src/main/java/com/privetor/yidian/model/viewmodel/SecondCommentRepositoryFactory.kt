/*
 * A function object that builds a new GetSecondCommentRepository on each invocation.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.GetSecondCommentRepository

private object SecondCommentRepositoryFactory : () -> GetSecondCommentRepository {
    override fun invoke() = GetSecondCommentRepository()
}
