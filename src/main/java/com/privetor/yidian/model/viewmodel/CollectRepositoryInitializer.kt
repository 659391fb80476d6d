/*
 * Holds a factory lambda that returns a new CollectRepository on each call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.CollectRepository

val collectRepositoryInitializer: () -> CollectRepository =
    { CollectRepository() }
