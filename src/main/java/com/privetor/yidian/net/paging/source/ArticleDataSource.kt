/*
 * Supplies articles to item-keyed paging on top of BaseItemDataSource, which takes the coroutine
 * scope and the load hooks below.
 */
package com.privetor.yidian.net.paging.source

import androidx.paging.ItemKeyedDataSource

import com.privetor.yidian.model.bean.Article
import com.privetor.yidian.net.paging.base.BaseItemDataSource

import kotlinx.coroutines.CoroutineScope

class ArticleDataSource(scope: CoroutineScope) : BaseItemDataSource<Int, Article>(scope) {

    /**
     * Page counter, starting at 0 and raised by one on each after-load.
     */
    var page: Int = 0

    /**
     * The article's id is the key paging passes back when it asks for the items after that
     * article.
     */
    override fun setKey(item: Article) = item.id

    override suspend fun setLoadInitial(
        params: ItemKeyedDataSource.LoadInitialParams<Int>,
        callback: ItemKeyedDataSource.LoadInitialCallback<Article>
    ) {
    }

    override suspend fun setLoadAfterResult(
        params: ItemKeyedDataSource.LoadParams<Int>,
        callback: ItemKeyedDataSource.LoadCallback<Article>
    ) {
        page++
    }

}
