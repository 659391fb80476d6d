/*
 * A singleton function object whose every invoke call builds a new PanelListRepository.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.PanelListRepository

internal object PanelListRepositoryFactory : () -> PanelListRepository {
    override fun invoke(): PanelListRepository = PanelListRepository()
}
