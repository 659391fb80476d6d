package com.privetor.yidian.base

import android.os.Looper
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of every ViewModel: runs requests in the ViewModel's scope, hands what a request throws to
 * [mException], and publishes the screen's state as one [UIModel] (progress, request type, error
 * text, result). The screens observe it as `uiModel`, `uiModelLiveData` or `getUiModel()`.
 */
open class BaseViewModel : ViewModel(), LifecycleObserver {

    data class UIModel(
        val showProgress: Boolean,
        val showType: Int?,
        val showError: String?,
        val showSuccess: Any?
    ) {
        /** Screens of another version read the same fields under these names. */
        val type: Int? get() = showType
        val isShowLoading: Boolean get() = showProgress
    }

    val mException: MutableLiveData<Throwable> = MutableLiveData()

    private val mUiModel = MutableLiveData<UIModel>()

    @get:JvmName("uiModel")
    val uiModel: LiveData<UIModel> get() = mUiModel

    val uiModelLiveData: LiveData<UIModel> get() = mUiModel

    fun getUiModel(): LiveData<UIModel> = mUiModel

    /**
     * Runs [block] in viewModelScope (main thread). Whatever it throws, other than a cancel,
     * goes to mException and ends the progress shown.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            setValue(mException, e)
            mUiModel.value?.takeIf { it.showProgress }?.let { setValue(mUiModel, it.copy(showProgress = false)) }
        }
    }

    /**
     * Publishes a whole new state: unset fields fall back to false/null (an unset type stays null), so a result or an error
     * also hides the progress. The ViewModels and their bodies name the four fields in several
     * spellings (loading: isLoading/showLoading/loading/showProgress/comeFromRe, type:
     * type/state/action/fetchType/showSnackBar, error: message/error/errorMsg/errMsg/msg/msgValue/
     * fail/showError, result: data/showSuccess/dataValue/newData/result/dashUrl); all of them
     * are accepted here. `isSuccess` only marks the call as an answer and carries nothing.
     */
    fun emitUiState(
        isLoading: Boolean? = null,
        type: Int? = null,
        message: String? = null,
        data: Any? = null,
        showLoading: Boolean? = null,
        loading: Boolean? = null,
        showProgress: Boolean? = null,
        comeFromRe: Boolean? = null,
        state: Int? = null,
        action: Int? = null,
        fetchType: Int? = null,
        showSnackBar: Int? = null,
        error: String? = null,
        errorMsg: String? = null,
        errMsg: String? = null,
        msg: String? = null,
        msgValue: String? = null,
        fail: String? = null,
        showError: String? = null,
        showSuccess: Any? = null,
        dataValue: Any? = null,
        newData: Any? = null,
        result: Any? = null,
        dashUrl: Any? = null,
        @Suppress("UNUSED_PARAMETER") isSuccess: Boolean? = null
    ) {
        val model = UIModel(
            isLoading ?: showLoading ?: loading ?: showProgress ?: comeFromRe ?: false,
            type ?: state ?: action ?: fetchType ?: showSnackBar,
            message ?: error ?: errorMsg ?: errMsg ?: msg ?: msgValue ?: fail ?: showError,
            data ?: showSuccess ?: dataValue ?: newData ?: result ?: dashUrl
        )
        setValue(mUiModel, model)
    }

    private fun <T> setValue(liveData: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = value else liveData.postValue(value)
    }
}
