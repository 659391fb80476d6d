/*
 * Tells the paged list that two Articles are the same item when their ids match, and unchanged
 * when == finds them equal.
 */
package com.privetor.yidian.net.paging

import androidx.recyclerview.widget.DiffUtil
import com.privetor.yidian.model.bean.Article

class ArticleDiffUtil : DiffUtil.ItemCallback<Article>() {

    override fun areItemsTheSame(oldItem: Article, newItem: Article): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Article, newItem: Article): Boolean {
        return oldItem == newItem
    }

}
