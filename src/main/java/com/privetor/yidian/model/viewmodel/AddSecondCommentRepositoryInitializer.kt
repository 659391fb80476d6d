/*
 * Holds a factory lambda that returns a new AddSecondCommentRepository on each call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.AddSecondCommentRepository

val addSecondCommentRepositoryInitializer: () -> AddSecondCommentRepository =
    { AddSecondCommentRepository() }
