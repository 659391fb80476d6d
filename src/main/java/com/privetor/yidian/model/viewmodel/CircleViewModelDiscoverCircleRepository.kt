/*
 * Builds a new DiscoverCircleRepository every time the lambda is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.DiscoverCircleRepository

val discoverCircleRepositoryFactory: () -> DiscoverCircleRepository = { DiscoverCircleRepository() }
