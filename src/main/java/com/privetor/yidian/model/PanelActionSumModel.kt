/*
 * Holds three integer totals together: comment, good and like counts.
 */
package com.privetor.yidian.model

data class PanelActionSumModel(
    val commentSum: Int,
    val goodSum: Int,
    val likeSum: Int
)
