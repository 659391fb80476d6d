/*
 * Sends a report through ReportRepository in a coroutine and pushes loading and outcome states to
 * the UI. Loading is switched on before the repository call and off afterwards, with UI emissions
 * made on the main thread.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.ReportPostBean
import com.privetor.yidian.net.respository.ReportRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReportViewModel : BaseViewModel() {

   /**
    * Built on the first report call.
    */
   private val reportRepository: ReportRepository by lazy {
        ReportRepository()
    }

    fun report(reportBean: ReportPostBean) {
        launch {
            withContext(Dispatchers.Main) {
                emitUiState(showLoading = true)
            }
            val result = reportRepository.report(reportBean)
            withContext(Dispatchers.Main) {
                // Success means the status matches what Result.success gives; both branches emit
                // state 1, carrying either data or the message.
                if (Result.success(result).status == result.status) {
                    emitUiState(showLoading = false, state = 1, data = result.data)
                } else {
                    emitUiState(showLoading = false, state = 1, message = result.message)
                }

            }
        }
    }

}
