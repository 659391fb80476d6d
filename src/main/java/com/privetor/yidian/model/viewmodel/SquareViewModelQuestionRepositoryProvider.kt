/*
 * Builds and returns a new QuestionRepository on every call, acting as a no-argument function
 * object.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.QuestionRepository

internal object SquareViewModelQuestionRepositoryProvider : () -> QuestionRepository {
    override fun invoke(): QuestionRepository {
        return QuestionRepository()
    }
}
