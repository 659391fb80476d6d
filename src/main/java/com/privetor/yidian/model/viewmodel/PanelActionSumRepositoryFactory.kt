/*
 * A singleton function object whose every invoke call constructs a new PanelActionSumRepository
 * instance.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.PanelActionSumRepository

internal object PanelActionSumRepositoryFactory : () -> PanelActionSumRepository {
    override fun invoke(): PanelActionSumRepository = PanelActionSumRepository()
}
