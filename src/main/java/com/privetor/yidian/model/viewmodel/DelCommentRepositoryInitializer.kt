/*
 * Holds a factory lambda that returns a new DelCommentRepository on each call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.DelCommentRepository

val delCommentRepositoryInitializer: () -> DelCommentRepository =
    { DelCommentRepository() }
