/*
 * Holds one tag group's icon dimensions, format and URL together with its list of TagBean entries.
 */
package com.privetor.yidian.model.bean

data class LabelBean(
    val icon_format: String,
    val icon_height: Int,
    val icon_size: Int,
    val icon_url: String,
    val icon_width: Int,
    val tag_group_id: Int,
    val tag_group_name: String,
    val tag: List<TagBean>
)
