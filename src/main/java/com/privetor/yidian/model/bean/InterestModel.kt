/*
 * Serializable immutable record pairing a dictionary code and name with an integer degree.
 */
package com.privetor.yidian.model.bean

import java.io.Serializable

data class InterestModel(
    val degree: Int,
    val dictionaryCode: String,
    val dictionaryName: String
) : Serializable
