/*
 * Supplies a lambda that builds a new SearchCircleRepository each time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.SearchCircleRepository

internal val SearchCircleRepositoryFactory: () -> SearchCircleRepository = { SearchCircleRepository() }
