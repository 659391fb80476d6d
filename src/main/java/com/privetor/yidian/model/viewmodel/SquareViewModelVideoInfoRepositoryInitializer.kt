/*
 * Holds a lambda that creates a new GetVideoInfoRepository each time it is invoked.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.GetVideoInfoRepository

val newVideoInfoRepositoryFactory = {
    GetVideoInfoRepository()
}
