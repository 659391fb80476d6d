/*
 * Loads the data for a panel screen and related social data from several repositories, and hands
 * each result to the UI. Each public call starts a coroutine through launch, runs one repository
 * request, then switches to the main thread to publish the outcome. Most results go through the
 * shared emitUiState channel. The first action, dynamic and friend results go instead to their own
 * MutableLiveData, each wrapped in a small model that holds a progress flag, an error message and
 * a list.
 */
package com.privetor.yidian.model.viewmodel

import androidx.lifecycle.MutableLiveData

import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.FirstActionModel
import com.privetor.yidian.model.bean.PanelFriendModel
import com.privetor.yidian.net.respository.FollowUserRepository
import com.privetor.yidian.net.respository.MineFriendSumRepository
import com.privetor.yidian.net.respository.OurDynamicRepository
import com.privetor.yidian.net.respository.PanelActionSumRepository
import com.privetor.yidian.net.respository.PanelFirstActionRepository
import com.privetor.yidian.net.respository.PanelFriendInfoRepository
import com.privetor.yidian.net.respository.PanelFriendListRepository
import com.privetor.yidian.net.respository.PanelListRepository
import com.hyphenate.easeui.model.EasePanelDynamicModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PanelViewModel : BaseViewModel() {
    /**
     * Each repository is created lazily, on first use, so a screen that calls only one method
     * builds only that repository.
     */
    internal val panelListRepository: PanelListRepository by lazy { PanelListRepository() }
    internal val panelFriendListRepository: PanelFriendListRepository by lazy {
        PanelFriendListRepository()
    }
    internal val ourDynamicRepository: OurDynamicRepository by lazy { OurDynamicRepository() }
    internal val panelFriendInfoRepository: PanelFriendInfoRepository by lazy {
        PanelFriendInfoRepository()
    }
    internal val panelFirstActionRepository: PanelFirstActionRepository by lazy {
        PanelFirstActionRepository()
    }
    internal val panelActionSumRepository: PanelActionSumRepository by lazy {
        PanelActionSumRepository()
    }
    private val followUserRepository: FollowUserRepository by lazy {
        FollowUserRepository()
    }
    internal val mineFriendSumRepository: MineFriendSumRepository by lazy {
        MineFriendSumRepository()
    }

    fun getPanel(type: Int) {
        launch {
            val result = panelListRepository.getPanel(type)
            // The result is published on Dispatchers.Main because LiveData.value may only be set
            // from the main thread.
            withContext(Dispatchers.Main) {
                //ui转换
                if (Result.success(result).status == result.status) {
                    emitUiState(false, showSuccess = result.data)
                } else {
                    emitUiState(false, showError = result.message)
                }
            }
        }
    }

    /**
     * These three LiveData carry only the friend, dynamic and first action results, apart from the
     * emitUiState channel; observers see only the latest value set.
     */
    val uiOurFriendLiveData: MutableLiveData<FriendUIModel> = MutableLiveData()
    val uiOurDynModel: MutableLiveData<DynUIModel> = MutableLiveData()
    val firstActionLiveData: MutableLiveData<FirstActionUIModel> = MutableLiveData()

    fun getPanelActionSum(otherId: Long) {
        launch {
            val result = panelActionSumRepository.getPanelActionSum(otherId)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(false, showSuccess = result.data)
                } else {
                    emitUiState(false, showError = result.message)
                }
            }
        }
    }

    //首个action
    fun getPanelFirstActionSum(otherId: Long) {
        launch {
            val result = panelFirstActionRepository.getPanelFirstAction(otherId)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    firstActionState(false, showSuccess = result.data)
                } else {
                    // On failure progress defaults to false and the list to null, so observers get
                    // FirstActionUIModel(false, message, null).
                    firstActionState(showError = result.message)
                }
            }
        }
    }

    //获取他的动态
    fun getOurDynamic(otherId: Long, pageNum: Int, pageSize: Int) {
        launch {
            val result = ourDynamicRepository.getDynamic(otherId, pageNum, pageSize)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    // Success and failure both set uiOurDynModel. For example, a failure with
                    // message "x" yields DynUIModel(false, "x", null).
                    UIDynState(false, showSuccess = result.data)
                } else {
                    UIDynState(showError = result.message)
                }
            }
        }
    }

    fun getPanelFriend(otherId: Long, pageNum: Int, pageSize: Int) {//获取面板朋友
        // The fetch and its publication both take place in getPanelFriendLambda, which runs inside
        // the coroutine started here.
        launch { getPanelFriendLambda(otherId, pageNum, pageSize) }

    }

    fun getPanelFriendInfo(otherId: Long) {
        launch {
            val result = panelFriendInfoRepository.getPanelFriend(otherId)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(false, showSuccess = result.data)
                } else {
                    emitUiState(false, showError = result.message)
                }
            }

        }
    }

    // 关注，取消关注
    fun followUser(followId: Long, type: Int) {
        launch {
            val result = followUserRepository.followUser(followId, type)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    // Both branches pass 4 as the second positional argument. On failure the
                    // message is the third positional argument rather than named, unlike the other
                    // methods.
                    emitUiState(false, 4, showSuccess = result.data)
                } else {
                    emitUiState(false, 4, result.message)
                }
            }
        }
    }

    //获取朋友总数
    fun getFriendSum() {
        launch {
            val result = mineFriendSumRepository.getFriendSum()
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(false, showSuccess = result.data)
                } else {
                    emitUiState(false, showError = result.message)
                }
            }

        }
    }


    /**
     * The trailing parameters default to the earlier ones, so a caller passes only showError or
     * showSuccess. The remaining values are copied into a FriendUIModel and set on
     * uiOurFriendLiveData.
     */
    internal fun UIFriendState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<PanelFriendModel>? = null,
        message: String? = showError, list: List<PanelFriendModel>? = showSuccess
    ) {
        val value = FriendUIModel(showProgress, message, list)
        uiOurFriendLiveData.value = value
    }

    internal fun UIDynState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<EasePanelDynamicModel>? = null,
        isLoading: Boolean = showProgress, error: String? = showError, result: List<EasePanelDynamicModel>? = showSuccess
    ) {
        val value = DynUIModel(isLoading, error, result)
        uiOurDynModel.value = value
    }

    /**
     * Built like UIFriendState. data defaults to showSuccess, so firstActionState(false,
     * showSuccess = list) gives FirstActionUIModel(false, null, list).
     */
    internal fun firstActionState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<FirstActionModel>? = null,
        message: String? = showError, data: List<FirstActionModel>? = showSuccess
    ) {
        val value = FirstActionUIModel(showProgress, message, data)
        firstActionLiveData.value = value
    }

    /**
     * Forwards to the inherited showPanelLoading. Together with emitPanelResult, it lets code
     * outside this class drive the panel state through the base class.
     */
    internal fun emitPanelLoading() = showPanelLoading()

    internal fun emitPanelResult(result: Result<*>) = showPanelResult(result)

    /**
     * The three UI models share one shape and differ only in list element type; showError holds
     * the message text, not a flag.
     */
    data class FriendUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<PanelFriendModel>?
    )

    data class DynUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<EasePanelDynamicModel>?
    )

    data class FirstActionUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<FirstActionModel>?
    )
}
