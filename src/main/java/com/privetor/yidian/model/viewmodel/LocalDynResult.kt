/*
 * Builds a DynUIState from a Result of SquareModel lists, with data when the status matches a
 * success Result's status and with the message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel

internal fun LocationViewModel.localDynResult(result: Result<List<SquareModel>>) {
    if (Result.success(result).status == result.status) {
        DynUIState(
            data = result.data
        )
    } else {
        DynUIState(
            error = result.message
        )
    }

}
