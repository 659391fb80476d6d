/*
 * Supplies a lambda that builds a new HotLabelRepository each time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.HotLabelRepository

internal val HotLabelRepositoryFactory: () -> HotLabelRepository = { HotLabelRepository() }
