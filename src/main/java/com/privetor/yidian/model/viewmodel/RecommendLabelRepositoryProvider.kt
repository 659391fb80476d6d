/*
 * Function object whose each call returns a fresh RecommendLabelRepository, with no caching, so
 * any reuse depends on the caller.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.RecommendLabelRepository

// Lazy initializer for LabelViewModel.recommendLabelRepository.
internal object RecommendLabelRepositoryProvider : () -> RecommendLabelRepository {
    override fun invoke(): RecommendLabelRepository = RecommendLabelRepository()
}
