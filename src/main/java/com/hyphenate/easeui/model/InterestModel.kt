/*
 * Immutable record pairing a dictionary code and name with a degree.
 */
package com.hyphenate.easeui.model

data class InterestModel(
        val degree: Int,
        val dictionaryCode: String,
        val dictionaryName: String
)
