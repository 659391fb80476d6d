/*
 * Looks up the video for a videoId through the service's getDynVideoUrl call and returns it as a
 * Result of Video, with the request wrapped by safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class DynVideoUrlRepository : BaseRepository<Int, Video>() {
    /**
     * The videoId is passed through unchanged, and the literal 请求失败 (request failed) is the second
     * argument given to safeApiCall.
     */
    suspend fun getVideoUrl(videoId: String): Result<Video> = safeApiCall({requestVideoUrl(videoId)}, "请求失败")

    private suspend fun requestVideoUrl(videoId: String): Result<Video>{
        val priveTorService = PriveTorRetrofit.getService()
        val response = priveTorService.getDynVideoUrl(videoId)
        return if (response.isSuccess) Result.success(response.data) else Result.error(
            response.message, response.data
        )
    }
}
