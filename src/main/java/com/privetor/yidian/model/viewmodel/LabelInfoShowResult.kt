/*
 * Maps a label-info Result to emitUiState: the raw data as newData when its status matches a
 * success Result's, otherwise the message as errMsg.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

internal fun LabelViewModel.labelInfoShowResult(
    result: Result<*>,
) =
    if (Result.success(result).status == result.status) {
        emitUiState(
            newData = result.data
        )
    } else {
        emitUiState(
            errMsg = result.message,
        )
    }
