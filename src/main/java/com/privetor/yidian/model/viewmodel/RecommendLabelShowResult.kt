/*
 * Builds a LabelUIState from a recommended-label Result, using the same status comparison as the
 * other result handlers.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.LabelModel

internal fun LabelViewModel.recommendLabelShowResult(result: Result<*>) {
    if (Result.success(result).status == result.status) {
        // Both branches pass false and 0 positionally, and null data stays null through the
        // nullable list cast.
        LabelUIState(
            false,
            0,
            newData = result.data as List<LabelModel>?
        )
    } else {
        LabelUIState(
            false,
            0,
            result.message,
        )
    }
}
