/*
 * Supplies a new MineLivePhotoRepository each time this function object is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.MineLivePhotoRepository

internal object MineLivePhotoRepositoryProvider : () -> MineLivePhotoRepository{
    override fun invoke() = MineLivePhotoRepository()
}
