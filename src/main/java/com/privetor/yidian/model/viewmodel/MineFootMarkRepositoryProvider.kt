/*
 * Supplies a new MineFootMarkRepository each time this function object is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.MineFootMarkRepository

internal object MineFootMarkRepositoryProvider : () -> MineFootMarkRepository{
    override fun invoke() = MineFootMarkRepository()
}
