/*
 * Supplies a LabelDynRepository on demand as a no-argument function object; each call constructs a
 * new instance.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.LabelDynRepository

// Lazy initializer for LabelViewModel.labelDynRepository.
internal object LabelDynRepositoryProvider : () -> LabelDynRepository {
    override fun invoke(): LabelDynRepository = LabelDynRepository()
}
