/*
 * Builds a new AddCommentRepository each time it is invoked, so it can be passed wherever a
 * function returning that repository is expected.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.AddCommentRepository

class AddCommentRepositoryProvider : () -> AddCommentRepository {
    override fun invoke(): AddCommentRepository{
        return AddCommentRepository()
    }
}
