/*
 * Pairs a list of Panel entries with a separately stored integer sum.
 */
package com.privetor.yidian.model.bean

data class PanelModel(
    val list: List<Panel>,
    val sum: Int
)
