package com.privetor.yidian.net.paging.base

import androidx.paging.ItemKeyedDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * An ItemKeyedDataSource whose loads run as coroutines in the given scope; subclasses give the
 * key of an item and the two loads. Loading before the first item is not supported.
 */
abstract class BaseItemDataSource<K : Any, T : Any>(private val scope: CoroutineScope) : ItemKeyedDataSource<K, T>() {

    abstract fun setKey(item: T): K

    abstract suspend fun setLoadInitial(params: LoadInitialParams<K>, callback: LoadInitialCallback<T>)

    abstract suspend fun setLoadAfterResult(params: LoadParams<K>, callback: LoadCallback<T>)

    override fun getKey(item: T): K = setKey(item)

    override fun loadInitial(params: LoadInitialParams<K>, callback: LoadInitialCallback<T>) {
        scope.launch { setLoadInitial(params, callback) }
    }

    override fun loadAfter(params: LoadParams<K>, callback: LoadCallback<T>) {
        scope.launch { setLoadAfterResult(params, callback) }
    }

    override fun loadBefore(params: LoadParams<K>, callback: LoadCallback<T>) {
    }
}
