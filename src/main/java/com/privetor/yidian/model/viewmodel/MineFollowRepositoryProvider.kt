/*
 * Supplies a new MineFollowRepository each time this function object is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.MineFollowRepository

internal object MineFollowRepositoryProvider : () -> MineFollowRepository{
    override fun invoke() = MineFollowRepository()
}
