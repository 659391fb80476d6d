/*
 * Function object whose each invocation returns a newly constructed LabelRepository; it keeps no
 * instance of its own.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.LabelRepository

// Lazy initializer for LabelViewModel.labelRepository.
internal object LabelRepositoryProvider : () -> LabelRepository {
    override fun invoke(): LabelRepository = LabelRepository()
}
