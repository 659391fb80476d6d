/*
 * Holds an image's format, height, size, url and width, all kept as strings.
 */
package com.privetor.yidian.model.bean

class RecordTeamAvatar(
    val format: String,
    val height: String,
    val size: String,
    val url: String,
    val width: String
)
