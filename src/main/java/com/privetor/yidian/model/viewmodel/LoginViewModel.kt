/*
 * Sends login, verification-code, profile, device-token, message-tip and comment requests. Each
 * request runs its repository call inside launch and then publishes the outcome on the main
 * dispatcher. Most requests report through emitUiState from BaseViewModel, while comment posting
 * publishes AddCommentUIModel values on uiAddCommentModel. Success is detected by comparing the
 * result's status with that of Result.success(result). Device-token saving is handed to
 * LoginViewModelSaveDeviceToken, and the internal members are visible to such helpers within the
 * module.
 */
package com.privetor.yidian.model.viewmodel

import androidx.lifecycle.MutableLiveData
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.DeviceTokenPostBean
import com.privetor.yidian.model.bean.post.LoginPostBean
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.net.respository.AddCommentRepository
import com.privetor.yidian.net.respository.GetUserExpertRepository
import com.privetor.yidian.net.respository.LoginRepository
import com.privetor.yidian.net.respository.MsgTipsRepository
import com.privetor.yidian.net.respository.OnceLoginRepository
import com.privetor.yidian.net.respository.SaveDeviceTokenRepository
import com.privetor.yidian.net.respository.SendRepository
import com.privetor.yidian.net.respository.UpdateUserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginViewModel : BaseViewModel() {

    /**
     * Lazy delegates build each repository once per view model, only when its first request runs;
     * internal visibility lets module helpers reach them.
     */
    internal val sendRepository: SendRepository by lazy { SendRepository() }
    internal val loginRepository: LoginRepository by lazy { LoginRepository() }
    internal val onceLoginRepository: OnceLoginRepository by lazy { OnceLoginRepository() }
    internal val saveDeviceTokenRepository: SaveDeviceTokenRepository by lazy { SaveDeviceTokenRepository() }
    internal val msgTipsRepository: MsgTipsRepository by lazy { MsgTipsRepository() }
    internal val getUserExpertRepository: GetUserExpertRepository by lazy { GetUserExpertRepository() }
    internal val updateUserRepository: UpdateUserRepository by lazy { UpdateUserRepository() }
    private val addCommentRepository: AddCommentRepository by lazy { AddCommentRepository() }

    /**
     * Keeps only the latest comment state; values are set inside Dispatchers.Main blocks because
     * assigning LiveData.value off the main thread is not allowed.
     */
    val uiAddCommentModel = MutableLiveData<AddCommentUIModel>()

    fun postCode(mobile: String) {
        launch {
            val result = sendRepository.postCode(mobile)
            withContext(Dispatchers.Main) {
                // Result.success(result) is built only to read the success status; a matching
                // status sends result.data to showSuccess, and any other status sends
                // result.message to showError.
                if (Result.success(result).status == result.status) {
                    emitUiState(showSuccess = result.data)
                } else {
                    emitUiState(showError = result.message)
                }
            }
        }
    }

    fun login(loginPostBean: LoginPostBean) {
        // The whole request and its state emission run inside loginAndEmit within the launched
        // coroutine.
        launch { loginAndEmit(loginPostBean) }
    }

    fun onceLogin(onceLogin: LoginPostBean) {
        launch {
            val result = onceLoginRepository.onceLogin(onceLogin)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(showSuccess = result.data)
                } else {
                    emitUiState(showError = result.message)
                }
            }
        }
    }

    fun getUserExpert() {
        launch {
            val result = getUserExpertRepository.getUserExpert()
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(showSuccess = result.data)
                } else {
                    emitUiState(showError = result.message)
                }
            }
        }
    }

    fun saveDeviceToken(deviceToken: DeviceTokenPostBean) {
        // A new helper is created with this view model and the token, then invoked at once inside
        // the coroutine.
        launch { LoginViewModelSaveDeviceToken(this@LoginViewModel, deviceToken)() }
    }

    fun getMsgTips() {
        launch {

            withContext(Dispatchers.Main) {
                // Emits a first state on the main thread before the request starts, so observers
                // see it ahead of the result state.
                emitUiState(false)
            }

            val result = msgTipsRepository.getMsgTips()

            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(showSuccess = result.data)
                } else {
                    emitUiState(showError = result.message)
                }
            }
        }
    }

    fun updateUser(userPostBean: UserPostBean) {
        launch {
            val result = updateUserRepository.updateUser(userPostBean)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(showSuccess = result.data)
                } else {
                    emitUiState(showError = result.message)
                }
            }
        }
    }

    fun addComment(dynId: Long, content: String){
        launch {

            withContext(Dispatchers.Main){
                // With defaults this publishes showProgress true, showType -1 and no messages
                // before the request is sent.
                AddCommentUIState(true)
            }

            val result = addCommentRepository.addComment(dynId,content)

            withContext(Dispatchers.Main){
                if (Result.success(result).status == result.status){
                    // Both outcomes clear progress and tag the model with showType 15, so
                    // observers tell success from failure by whether showSuccess or showError
                    // carries the message.
                    AddCommentUIState(
                        showProgress = false,
                        showType = 15,
                        showSuccess = result.data
                    )
                }else{
                    AddCommentUIState(
                        showProgress = false,
                        showType = 15,
                        showError = result.message
                    )
                }
            }

        }
    }

    /**
     * Invokes a new SaveDeviceTokenLoadingUi for this view model and returns whatever that
     * invocation returns.
     */
    internal fun saveDeviceTokenStart() = SaveDeviceTokenLoadingUi(this)()

    /**
     * Passes the device-token result to SaveDeviceTokenResultUi together with this view model and
     * invokes it immediately.
     */
    internal fun saveDeviceTokenFinish(result: Result<*>) = SaveDeviceTokenResultUi(this, result)()

    /**
     * A single state object for the comment screen: a progress flag, a type tag, and at most one
     * message, depending on how the state was built.
     */
    data class AddCommentUIModel(val showProgress: Boolean,
                          val showType: Int,
                          val showError: String?,
                          val showSuccess: String?
    )

    /**
     * Unset arguments fall back to no progress, type -1 and null messages, so callers name only
     * the fields they change.
     */
    private fun AddCommentUIState(
        showProgress: Boolean = false,
        showType: Int = -1,
        showError: String? = null,
        showSuccess: String? = null
    ) {
        AddCommentUIModel(
            showProgress,
            showType,
            showError,
            showSuccess
        ).run {
            // Inside run, this is the new model, so the whole state replaces the LiveData value in
            // one assignment.
            uiAddCommentModel.value = this
        }
    }

}
