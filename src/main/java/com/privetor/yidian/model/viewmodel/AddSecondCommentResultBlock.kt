package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

class AddSecondCommentResultBlock(
    private val outer: AddSecondCommentCoroutine,
    private val result: Result<*>
) {

   /**
    * Both branches clear loading and tag type 13; success passes the data, failure the message.
    * This runs on the caller's thread.
    */
   fun invoke() {
        // the call succeeded when its status equals the status of a success result
        if (Result.success(result).status == result.status) {
            outer.viewModel.emitUiState(loading = false, type = 13, data = result.data)
        } else {
            outer.viewModel.emitUiState(
                loading = false,
                error  = result.message,
                type = 13
            )
        }
    }
   }
