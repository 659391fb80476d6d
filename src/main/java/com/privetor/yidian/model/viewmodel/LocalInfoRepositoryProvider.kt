/*
 * Returns a newly constructed LocationRepository on every call, referring to it by its full
 * package name.
 */
package com.privetor.yidian.model.viewmodel

private object LocalInfoRepositoryProvider : () -> com.privetor.yidian.net.respository.LocationRepository {

    override fun invoke(): com.privetor.yidian.net.respository.LocationRepository {
        return com.privetor.yidian.net.respository.LocationRepository()
    }


}
