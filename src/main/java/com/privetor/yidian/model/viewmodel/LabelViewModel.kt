/*
 * Holds the state for the label screens. Every public method starts a coroutine with launch. Some
 * fetch from a lazily created repository and then switch to the main thread to publish either the
 * data or the error message. The rest hand off to helper jobs, or to action objects that receive
 * this view model. Dynamic lists reach uiDynModel through dynUIState, label lists reach
 * uiLabelModel through LabelUIState, and other results go through emitUiState. No call order is
 * required, and a later response overwrites the stream's previous value.
 */
package com.privetor.yidian.model.viewmodel

import androidx.lifecycle.MutableLiveData

import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.net.respository.ActivityInfoRepository
import com.privetor.yidian.net.respository.CollectRepository
import com.privetor.yidian.net.respository.DynVideoUrlRepository
import com.privetor.yidian.net.respository.FabulousDynRepository
import com.privetor.yidian.net.respository.FollowUserRepository
import com.privetor.yidian.net.respository.LabelDynRepository
import com.privetor.yidian.net.respository.LabelRepository
import com.privetor.yidian.net.respository.RecommendLabelRepository
import com.privetor.yidian.net.respository.SearchLabelRepository
import com.privetor.yidian.net.respository.ShieldRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Two LiveData streams: dynamic lists go to uiDynModel, label results to uiLabelModel (label info
 * and activity info go to uiModel). Label results carry a showType so one observer can tell the
 * requests apart: 1 search, 2 recommend.
 */
class LabelViewModel : BaseViewModel() {
    val uiDynModel: MutableLiveData<DynUIModel> = MutableLiveData()
    val uiLabelModel = MutableLiveData<LabelUIModel>()

    /**
     * Each repository is built by lazy on first access, so a request that is never made never
     * constructs its repository. Those marked internal can be reached from elsewhere in the
     * module, while the private collectRepository is used here only by collectDyn.
     */
    internal val labelDynRepository: LabelDynRepository by lazy { LabelDynRepository() }
    internal val labelRepository: LabelRepository by lazy { LabelRepository() }
    internal val fabulousDynRepository: FabulousDynRepository by lazy { FabulousDynRepository() }
    private val collectRepository : CollectRepository by lazy { CollectRepository() }
    internal val shieldRepository: ShieldRepository by lazy { ShieldRepository() }
    internal val followUserRepository: FollowUserRepository by lazy { FollowUserRepository() }
    internal val dynVideoUrlRepository: DynVideoUrlRepository by lazy { DynVideoUrlRepository() }
    internal val recommendLabelRepository: RecommendLabelRepository by lazy { RecommendLabelRepository() }
    internal val searchLabelRepository: SearchLabelRepository by lazy { SearchLabelRepository() }
    internal val activityInfoRepository: ActivityInfoRepository by lazy { ActivityInfoRepository() }


    /**
     * Hands the work to getActivityInfoJob inside launch, as fabulousDyn, followUser and
     * getVideoUrl do with their own helpers.
     */
    fun getActivityInfo(actId: Long) {
        launch { getActivityInfoJob(actId) }
    }

    fun getLabelDyn(labelId:Long,pageNum:Int,pageSize:Int){
        launch {
            val result = labelDynRepository.getLabelDyn(labelId, pageNum, pageSize)
            // LiveData.value may only be set on the main thread, so the result is handed over
            // through withContext(Dispatchers.Main) before dynUIState runs.
            withContext(Dispatchers.Main) {
                // Any status other than the success status falls to the error branch, which
                // publishes result.message with no list, giving DynUIModel(false, message, null).
                if (Result.success(result).status == result.status) {
                    dynUIState(showSuccess = result.data)
                } else {
                    dynUIState(showError = result.message)
                }
            }
        }
    }

    fun getLabelInfo(labelId: Long) {
        launch {
            val result = labelRepository.getLabel(labelId = labelId)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    // The label page reads the label from uiModel.
                    emitUiState(showSuccess = result.data)
                } else {
                    emitUiState(showError = result.message)
                }
            }
        }
    }

    fun getRecommendLabel() {
        launch {
            val result = recommendLabelRepository.getLabels()
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    // showType 2 marks recommend results, and showProgress stays at its default of
                    // false.
                    LabelUIState(showSuccess = result.data, showType = 2)
                } else {
                    // Errors keep showType at its default of -1, so this emission carries -1
                    // rather than 2.
                    LabelUIState(showError = result.message)
                }
            }
        }
    }

    fun getSearchLabel(content: String,pageSize: Int) {
        launch {
            // content and pageSize are passed through unchanged, and an empty content string is
            // not filtered out here.
            val result = searchLabelRepository.getSearchLabels(content = content, pageSize = pageSize)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    LabelUIState(showSuccess = result.data, showType = 1)
                } else {
                    LabelUIState(showError = result.message)
                }
            }
        }
    }

    /**
     * The response goes to neither stream; it arrives through uiModel with showType 5.
     */
    fun fabulousDyn(dynId: Long, type: Int) {
        launch { fabulousDynJob(dynId, type) }
    }

    fun superFabulousDyn(dynId: Long) {
        // The action object receives this view model, and the trailing parentheses run it through
        // its invoke operator.
        launch { SuperFabulousDynAction(this@LabelViewModel, dynId)() }
    }

    fun collectDyn(dynId: Long, type: Int) {
        launch {
            val result = collectRepository.collect(dynId = dynId, type = type)
            withContext(Dispatchers.Main) {
                // the request succeeded when its status equals the status of a success result
                if (Result.success(result).status == result.status) {
                    // Both branches pass false and 1 positionally, and the error branch puts the
                    // message in the third position instead of naming showSuccess.
                    emitUiState(false, 1, showSuccess = result.data)
                } else {
                    emitUiState(false, 1, result.message)
                }
            }
        }
    }

    fun shieldDyn(otherId: Long, type: Int) {
        launch { ShieldDynAction(this@LabelViewModel, otherId, type)() }
    }

    fun followUser(followId: Long,type: Int) {
        launch { followUserJob(followId, type) }
    }

    fun getVideoUrl(videoId: String) {
        launch { loadVideoUrl(videoId) }
    }

    data class DynUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<SquareModel>?
    )

    /**
     * The trailing parameters default to the three named ones. A call like dynUIState(showSuccess
     * = list) therefore publishes DynUIModel(false, null, list), while a caller can still override
     * isLoading, errMsg or data directly.
     */
    internal fun dynUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<SquareModel>? = null,
        isLoading: Boolean = showProgress, errMsg: String? = showError, data: List<SquareModel>? = showSuccess
    ) {
        uiDynModel.value = DynUIModel(isLoading, errMsg, data)
    }

    data class LabelUIModel constructor(
        val showProgress: Boolean,
        val showType: Int,
        val showError: String?,
        val showSuccess: List<LabelModel>?
    )

    /**
     * showType defaults to -1, and newData defaults to data, which defaults to showSuccess. So
     * LabelUIState(showSuccess = list, showType = 1) publishes LabelUIModel(false, 1, null, list).
     */
    internal fun LabelUIState(
        showProgress: Boolean = false,
        showType: Int = -1,
        showError: String? = null,
        showSuccess: List<LabelModel>? = null,
        isLoading: Boolean = showProgress, data: List<LabelModel>? = showSuccess, newData: List<LabelModel>? = data
    ) {
        uiLabelModel.value = LabelUIModel(isLoading, showType,showError, newData)
    }

    /**
     * These two forward unchanged, the start call to recommendLabelShowLoading and the end call
     * with its Result to recommendLabelShowResult.
     */
    internal fun recommendLabelStart() = recommendLabelShowLoading()

    internal fun recommendLabelEnd(result: Result<*>) = recommendLabelShowResult(result)
}
