/*
 * Acts as a factory function that creates a new CircleMemberRepository every time it is called.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.CircleMemberRepository

internal object CircleMemberRepositoryFactory : () -> CircleMemberRepository {
    override fun invoke(): CircleMemberRepository = CircleMemberRepository()
}
