/*
 * Supplies a fresh BBListRepository on every invoke, usable as a plain function.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.BBListRepository

internal object CircleViewModelBbListRepositoryFactory : () -> BBListRepository {
    override fun invoke() = BBListRepository()
}
