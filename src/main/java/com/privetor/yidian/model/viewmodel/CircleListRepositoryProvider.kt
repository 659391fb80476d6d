/*
 * Each invocation of this object constructs and returns a new CircleListRepository.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.CircleListRepository

internal object CircleListRepositoryProvider {
    operator fun invoke(): CircleListRepository = CircleListRepository()
}
