/*
 * Supplies a lambda that builds a new SearchRepository each time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.SearchRepository

internal val SearchRepositoryFactory: () -> SearchRepository = { SearchRepository() }
