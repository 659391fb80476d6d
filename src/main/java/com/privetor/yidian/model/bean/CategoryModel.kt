/*
 * Wraps a list of Category entries, and the list reference itself can be reassigned.
 */
package com.privetor.yidian.model.bean

data class CategoryModel(
    var category: List<Category>
)
