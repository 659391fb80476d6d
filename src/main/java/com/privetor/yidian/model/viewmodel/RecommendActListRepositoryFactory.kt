/*
 * Singleton function object that returns a new RecommendActListRepository instance each time it is
 * invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.RecommendActListRepository

internal object RecommendActListRepositoryFactory : () -> RecommendActListRepository {
    override fun invoke(): RecommendActListRepository {
        return RecommendActListRepository()
    }
}
