/*
 * Turns a repository Result into dynamic-list state: the data on success, the message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel

internal fun LabelViewModel.labelDynShowResult(
    result: Result<*>,
) =
    if (Result.success(result).status == result.status) {
        dynUIState(
            data = result.data as List<SquareModel>?
        )
    } else {
        dynUIState(
            errMsg = result.message,
        )
    }
