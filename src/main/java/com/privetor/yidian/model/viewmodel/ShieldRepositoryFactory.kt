/*
 * Supplies a lambda that builds a new ShieldRepository each time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.ShieldRepository

internal val ShieldRepositoryFactory: () -> ShieldRepository = { ShieldRepository() }
