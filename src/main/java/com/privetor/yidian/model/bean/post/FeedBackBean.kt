/*
 * Pairs a mobile number with opinion text, both immutable and non-null.
 */
package com.privetor.yidian.model.bean.post

data class FeedBackBean(val mobile: String, val opinion: String)
