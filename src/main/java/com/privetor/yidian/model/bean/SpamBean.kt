/*
 * Holds the anti-flood settings for group messages: blacklist and whitelist source types, the mute
 * length and its trigger threshold, and per-group and per-user repeat limits.
 */
package com.privetor.yidian.model.bean

/**
 * Every field has a default, so SpamBean() works with no arguments; the default mute of 600000 ms
 * is ten minutes.
 */
data class SpamBean(
    val group_msg_blacklist: String? = null, //消息源指定黑名单类型
    val group_msg_whitelist: String? = null, //消息源指定白名单类型
    val shut_up_duration: Int = 600000, //触发刷屏禁言时长（毫秒）
    val shut_up_trigger_threshold: Int = 3, //触发刷屏禁言阈值
    val team_speak_same_interval: Int = 180000, //同一群相同内容间隔（毫秒）
    val team_speak_same_num: Int = 6, //同一群相同内容重复条数
    val user_speak_min_interval: Int = 300, //同一人发言最小间隔（毫秒）
    val user_speak_same_interval: Int = 180000, //同一人相同内容间隔（毫秒）
    val user_speak_same_num: Int = 3//同一人相同内容重复次数（条）
)
