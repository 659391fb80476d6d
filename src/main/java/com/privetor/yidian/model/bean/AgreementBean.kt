/*
 * Holds an agreement's name together with its document content text.
 */
package com.privetor.yidian.model.bean

data class AgreementBean(
    val doc_content: String,
    val name: String
)
