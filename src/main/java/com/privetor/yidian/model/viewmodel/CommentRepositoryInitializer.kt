/*
 * Holds a factory lambda that returns a new CommentRepository on each call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.CommentRepository

val commentRepositoryInitializer: () -> CommentRepository =
    { CommentRepository() }
