/*
 * Loads invite records, invite codes and a page of ended activities from three repositories and
 * publishes each outcome to observers. Each load posts a first state on the main thread, awaits
 * its repository call, then posts either the data or the message on the main thread. Invite loads
 * go through the base class's emitUiState with a type code, while the activity list goes through
 * ActState into uiActModel.
 */
package com.privetor.yidian.model.viewmodel

import androidx.lifecycle.MutableLiveData
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.ActivityModel
import com.privetor.yidian.net.respository.ActivityEndListRepository
import com.privetor.yidian.net.respository.InviteCodeRepository
import com.privetor.yidian.net.respository.InviteRecordRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivityViewModel : BaseViewModel() {

    /**
     * Holds the latest state of the ended-activity list; only ActState writes to it.
     */
    val uiActModel = MutableLiveData<ActUIModel>()

    /**
     * Each repository is built on first use, so a load that is never called never creates one.
     */
    private val inviteRecordRepository: InviteRecordRepository by lazy {
        InviteRecordRepository()
    }

    private val inviteCodeRepository: InviteCodeRepository by lazy {
        InviteCodeRepository()
    }

    private val actEndListRepository: ActivityEndListRepository by lazy {
        ActivityEndListRepository()
    }

    /**
     * @description: 获取邀请记录
     */
    fun getInviteRecord() {
        launch {
            withContext(Dispatchers.Main) {
                emitUiState(true)
            }

            val result = inviteRecordRepository.getInviteRecord()

            withContext(Dispatchers.Main) {
                // Success is decided by comparing the result's status with the status that
                // Result.success(result) carries.
                if (Result.success(result).status == result.status) {
                    // Both outcomes use type 1, so observers tell them apart by data versus
                    // message.
                    emitUiState(false, data = result.data, type = 1)
                } else {
                    emitUiState(false, message = result.message, type = 1)
                }
            }
        }

    }

    /**
     * @description: 获取邀请码
     */
    fun getInviteCode() {
        launch {
            withContext(Dispatchers.Main) {
                emitUiState(false)
            }
            val result = inviteCodeRepository.getInviteCode()

            withContext(Dispatchers.Main) {
                // Unlike the record load, success here uses type 2 and failure type 3.
                if (Result.success(result).status == result.status) {
                    emitUiState(false, data = result.data, type = 2)
                } else {
                    emitUiState(false, message = result.message, type = 3)
                }
            }
        }

    }

    fun getActEndList(pageNo: Int, pageSize: Int) {
        launch {
            withContext(Dispatchers.Main) {
                // Posts ActUIModel(true, null, null) before the request runs.
                ActState(true)
            }

            val result = actEndListRepository.getActEndList(pageNo, pageSize)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    ActState(false, data = result.data)
                } else {
                    ActState(false, error = result.message)
                }
            }
        }
    }

    /**
     * Setting LiveData.value must happen on the main thread, which is why every call is wrapped in
     * withContext(Dispatchers.Main).
     */
    private fun ActState(
        progress: Boolean = false,
        error: String? = null,
        data: List<ActivityModel>? = null
    ) {
        val model =
            ActUIModel(showProgress = progress, showError = error, showSuccess = data)
        uiActModel.value = model
    }

    /**
     * Each emission sets at most one of showError and showSuccess; a failed load yields
     * ActUIModel(false, message, null).
     */
    data class ActUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<ActivityModel>?
    )
}
