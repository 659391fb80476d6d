/*
 * Extension on SquareViewModel that resets the circle UI state via circleUiState(false).
 */
package com.privetor.yidian.model.viewmodel

fun SquareViewModel.circleUiReset(){this.circleUiState(false)}
