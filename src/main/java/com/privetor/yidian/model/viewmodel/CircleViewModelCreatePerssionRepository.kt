/*
 * Builds a new CreateCirclePerssionRepository each time the lambda is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.CreateCirclePerssionRepository

val createCirclePerssionRepositoryFactory: () -> CreateCirclePerssionRepository = { CreateCirclePerssionRepository() }
