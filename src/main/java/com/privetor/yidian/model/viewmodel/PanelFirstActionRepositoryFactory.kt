/*
 * A singleton function object that returns a new PanelFirstActionRepository each time it is
 * invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.PanelFirstActionRepository

internal object PanelFirstActionRepositoryFactory : () -> PanelFirstActionRepository {
    override fun invoke(): PanelFirstActionRepository = PanelFirstActionRepository()
}
