/*
 * Invoking the object yields a freshly constructed CircleDetailRepository; no instance is kept.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.CircleDetailRepository

/**
 * 圈子详情仓库提供者
 */
internal object CircleDetailRepositoryProvider {
    operator fun invoke(): CircleDetailRepository = CircleDetailRepository()
}
