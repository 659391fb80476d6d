package com.privetor.yidian.model.bean

/**
 * An item of the paged list template; only its id is read.
 */
data class Article(val id: Int)
