/*
 * Creates a new ArticleDataSource on the shared coroutine scope each time paging asks for one, and
 * publishes every new source through sourceLiveData.
 */
package com.privetor.yidian.net.paging.factory

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.privetor.yidian.model.bean.Article
import com.privetor.yidian.net.paging.base.BaseItemDataSource
import com.privetor.yidian.net.paging.source.ArticleDataSource

import kotlinx.coroutines.CoroutineScope

class ArticleDataSourceFactory(val scope: CoroutineScope) :
    DataSource.Factory<Int, Article>() {
    val sourceLiveData = MutableLiveData<BaseItemDataSource<Int, Article>>()

    override fun create(): DataSource<Int, Article> {
        val source = ArticleDataSource(scope)
        // postValue hands the source to observers later on the main thread, so they may receive it
        // after create has returned.
        sourceLiveData.postValue(source)
        return source
    }

}
