/*
 * Wraps the LiveData of paged items that getDataList returns.
 */
package com.privetor.yidian.net.paging

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

data class Listing<T>(
    val pagedList: LiveData<PagedList<T>>
)
