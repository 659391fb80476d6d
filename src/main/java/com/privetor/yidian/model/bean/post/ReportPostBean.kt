/*
 * Groups a report's text, target id, source and sourceUrl list into one value.
 */
package com.privetor.yidian.model.bean.post

data class ReportPostBean(
    val content: String,
    val objId: Long,
    val source: Int,
    val sourceUrl: ArrayList<String>,
    val type: Int
)
