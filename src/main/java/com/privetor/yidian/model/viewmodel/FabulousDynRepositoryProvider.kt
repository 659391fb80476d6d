package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.FabulousDynRepository

/**
 * Creates the repository that LabelViewModel uses to like dynamics.
 */
internal object FabulousDynRepositoryProvider : Function0<FabulousDynRepository> {

    /**
     * Returns a new repository on every call, with nothing cached.
     */
    override fun invoke(): FabulousDynRepository {
        return FabulousDynRepository()
    }

}
