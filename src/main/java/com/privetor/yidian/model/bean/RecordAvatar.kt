/*
 * Holds avatar format, height, width, size and url, all typed as strings.
 */
package com.privetor.yidian.model.bean

class RecordAvatar(
    val format: String,
    val height: String,
    val size: String,
    val url: String,
    val width: String
)
