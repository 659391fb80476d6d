/*
 * Fetches one page of dynamic entries for otherId with the given page number and size, building
 * UIDynState values on the main thread before and after the fetch.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PanelViewModel.loadOurDynamic(
    otherId: Long,
    pageNum: Int,
    pageSize: Int
) {
    withContext(Dispatchers.Main) {
        UIDynState(
            isLoading = false
        )
    }

    // Runs on the caller's dispatcher, between the two main-thread blocks.
    val result = ourDynamicRepository.getDynamic(otherId, pageNum, pageSize)

    withContext(Dispatchers.Main) {
        // Success is decided by comparing result's status with the status Result.success gives, so
        // only status picks the branch.
        if (Result.success(result).status == result.status) {
            UIDynState(
                result = result.data
            )
        } else {
            UIDynState(
                error = result.message
            )
        }
    }

}
