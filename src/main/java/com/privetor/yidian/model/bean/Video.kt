package com.privetor.yidian.model.bean

import java.io.Serializable

/**
 * A VOD video as the play-info endpoint returns it: id, play addresses (the first is played),
 * cover and duration in seconds as text.
 */
class Video : Serializable {
    var videoId: String? = null
    var playURL: List<String> = ArrayList()
    var coverURL: String? = null
    var duration: String? = null
    var title: String? = null
    var size: Long = 0
}
