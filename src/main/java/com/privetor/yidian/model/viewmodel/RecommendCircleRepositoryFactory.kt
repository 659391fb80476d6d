/*
 * Singleton function object that returns a new RecommendCircleRepository instance each time it is
 * invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.RecommendCircleRepository

internal object RecommendCircleRepositoryFactory : () -> RecommendCircleRepository {
    override fun invoke(): RecommendCircleRepository {
        return RecommendCircleRepository()
    }
}
