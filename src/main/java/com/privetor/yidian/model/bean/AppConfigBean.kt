/*
 * Bundles app configuration values, each with a default that applies when the constructor call
 * omits it.
 */
package com.privetor.yidian.model.bean

/**
 * Only the crit counts, the image suffixes and the message list may be null.
 */
data class AppConfigBean(
    val crit_daily_collect_count: Int? = 3,
    val crit_interval: Int? = 10,
    val dynamic_video_max_duration: Int = 300,
    val dynamic_video_max_size: Int = 30,
    val gangjing_lifecycle: Int = 7,
    val group_video_max_duration: Int = 300,
    val group_video_max_size: Int = 30,
    val image_large_suffix: String? = "?x-oss-process=style/large",
    val image_thumbnail_suffix: String? = "?x-oss-process=style/thumbnail",
    val msg_recall_time: Int = 180,
    val gangjing_random_msgs: MutableList<String>? = null
)
