/*
 * Supplies a new MineVisitorsRepository each time this function object is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.MineVisitorsRepository

internal object MineVisitorsRepositoryProvider : () -> MineVisitorsRepository{
    override fun invoke() = MineVisitorsRepository()
}
