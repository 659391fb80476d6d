/*
 * Supplies a lambda that builds a new SearchDynRepository each time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.SearchDynRepository

internal val SearchDynRepositoryFactory: () -> SearchDynRepository = { SearchDynRepository() }
