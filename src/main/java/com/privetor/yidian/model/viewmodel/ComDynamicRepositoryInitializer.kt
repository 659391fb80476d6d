/*
 * Holds a factory lambda that returns a new ComDynamicRepository on each call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.ComDynamicRepository

val comDynamicRepositoryInitializer: () -> ComDynamicRepository =
    { ComDynamicRepository() }
