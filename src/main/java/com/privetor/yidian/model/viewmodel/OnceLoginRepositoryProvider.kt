/*
 * Function object that returns a fresh OnceLoginRepository on each call, never a cached one.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.OnceLoginRepository

object OnceLoginRepositoryProvider: () -> OnceLoginRepository{
    override fun invoke(): OnceLoginRepository = OnceLoginRepository()
}
