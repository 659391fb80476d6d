package com.privetor.yidian.model.bean

import java.io.Serializable

/**
 * VOD upload credentials for one video (videoId, uploadAuth, uploadAddress); width, height and
 * duration are filled locally from the picked media.
 */
data class UploadVideoModel(
    var videoId: String? = null,
    var uploadAuth: String? = null,
    var uploadAddress: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var duration: Long = 0
) : Serializable
