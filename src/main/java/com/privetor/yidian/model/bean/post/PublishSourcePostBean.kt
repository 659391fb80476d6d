package com.privetor.yidian.model.bean.post

/**
 * One uploaded source of a new dynamic: an image (type 2, sourceUrl = OSS key) or a video
 * (type 3, sourceId = VOD videoId).
 */
class PublishSourcePostBean {
    var dynamicId: Long = 0
    var sourceId: String? = null
    var sourceUrl: String? = null
    var type: Int = 0
    var width: Int = 0
    var height: Int = 0
    var duration: Long = 0
}
