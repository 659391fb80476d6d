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
    /** The frame size, where the reply gives it; "0" lets the players in widget/video keep their default ratio. */
    var video_width: String = "0"
    var video_height: String = "0"

    // the players in widget/video read the address, length and cover under these names
    fun getVideo_url(): String? = playURL.firstOrNull()
    fun getVideo_duration(): String? = duration
    fun getSnapshot_url(): String? = coverURL
}
