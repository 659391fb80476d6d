/*
 * Pairs a title with an integer search type, and gets its view type by handing itself to a
 * TypeFactory.
 */
package com.privetor.yidian.model.bean

import com.privetor.yidian.listener.TypeFactory
import com.privetor.yidian.listener.Visitable

class SearchType(
    var title: String,
    var searchType: Int
) : Visitable {
    override fun type(typeFactory: TypeFactory?): Int {
        // The factory must not be null, because !! throws a NullPointerException when it is.
        return typeFactory!!.type(this)
    }

}
