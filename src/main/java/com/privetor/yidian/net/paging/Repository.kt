/*
 * Contract for sources that build a Listing of T for a given page size.
 */
package com.privetor.yidian.net.paging

interface Repository<T> {

    fun getDataList(pageSize: Int): Listing<T>

}
