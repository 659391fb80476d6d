/*
 * Holds a factory lambda that returns a new CircleRepository on each call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.CircleRepository

val circleRepositoryInitializer: () -> CircleRepository =
    { CircleRepository() }
