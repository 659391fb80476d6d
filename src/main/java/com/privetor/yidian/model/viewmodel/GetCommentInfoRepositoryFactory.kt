/*
 * Supplies a new GetCommentInfoRepository on each invocation, for use wherever a () ->
 * GetCommentInfoRepository factory is expected.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.GetCommentInfoRepository

internal object GetCommentInfoRepositoryFactory :()->GetCommentInfoRepository {
    override fun invoke(): GetCommentInfoRepository {
        return GetCommentInfoRepository()
    }

}
