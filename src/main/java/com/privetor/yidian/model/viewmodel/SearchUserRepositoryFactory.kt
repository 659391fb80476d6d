/*
 * Supplies a lambda that builds a new SearchUserRepository each time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.SearchUserRepository

internal val SearchUserRepositoryFactory: () -> SearchUserRepository = { SearchUserRepository() }
