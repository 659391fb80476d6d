package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FeedBackRepository

/**
 * Each call builds a new repository; no instance is cached or shared.
 */
object FeedBackRepositoryFactory : () -> FeedBackRepository {
    override fun invoke(): FeedBackRepository {
        return FeedBackRepository()
    }
}
