/*
 * Sends a shield request's result to the view model as UI state that is not loading and is tagged
 * 2. ShieldDynStep only carries that view model.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

class ShieldDynResultState(private val step : ShieldDynStep, private val result : Result<*>) {
    fun emit() {
        val viewModel = step.viewModel
        // Success means the status matches that of a success result built from this one.
        if (Result.success(result).status == result.status) {
            viewModel.emitUiState(false, 2, data = result.data)
        } else {
            viewModel.emitUiState(false, 2, message = result.message)
        }
    }
}

/** The shield request whose result this state shows. */
class ShieldDynStep(val viewModel: LocationViewModel)
