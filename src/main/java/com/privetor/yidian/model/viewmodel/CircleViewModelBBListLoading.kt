/*
 * Calls BBState(true) on the main dispatcher, whatever thread the caller suspends on.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CircleViewModel.bbListLoading(){
    withContext(Dispatchers.Main){
        BBState(true)
    }
}
