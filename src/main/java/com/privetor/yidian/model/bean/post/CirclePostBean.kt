/*
 * Holds a circle's avatar, detail, name, code and code name as immutable strings.
 */
package com.privetor.yidian.model.bean.post

data class CirclePostBean(
        val circleAvatar: String, val circleDetail: String, val circleName: String
        , val code: String, val codeName: String
)
