package com.privetor.yidian.model.viewmodel

import androidx.lifecycle.MutableLiveData

import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.bean.SearchUserModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.net.respository.CollectRepository
import com.privetor.yidian.net.respository.DynVideoUrlRepository
import com.privetor.yidian.net.respository.FabulousDynRepository
import com.privetor.yidian.net.respository.FollowUserRepository
import com.privetor.yidian.net.respository.HotLabelRepository
import com.privetor.yidian.net.respository.SearchCircleRepository
import com.privetor.yidian.net.respository.SearchDynRepository
import com.privetor.yidian.net.respository.SearchRepository
import com.privetor.yidian.net.respository.SearchUserRepository
import com.privetor.yidian.net.respository.ShieldRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchViewModel : BaseViewModel() {

    val uiDynModel: MutableLiveData<DynUIModel> = MutableLiveData()
    val uiCircleModel: MutableLiveData<CircleUIModel> = MutableLiveData()
    val uiUserModel: MutableLiveData<UserUIModel> = MutableLiveData()
    val uiLabelModel: MutableLiveData<LabelUIModel> = MutableLiveData()

    /**
     * Repositories are created on first use, so each screen builds only the ones it calls.
     */
    private val searchCircleRepository: SearchCircleRepository  by lazy {
        SearchCircleRepository()
    }
    private val searchDynRepository: SearchDynRepository by lazy {
        SearchDynRepository()
    }
    private val searchUserRepository: SearchUserRepository by lazy {
        SearchUserRepository()
    }
    private val searchRepository: SearchRepository by lazy {
        SearchRepository()
    }
    private val hotLabelRepository: HotLabelRepository by lazy {
        HotLabelRepository()
    }

    private val fabulousDynRepository: FabulousDynRepository by lazy {
        FabulousDynRepository()
    }

    private val collectRepository: CollectRepository by lazy {
        CollectRepository()
    }

    private val shieldRepository: ShieldRepository by lazy {
        ShieldRepository()
    }
    private val followUserRepository: FollowUserRepository by lazy {
        FollowUserRepository()
    }
    private val dynVideoUrlRepository: DynVideoUrlRepository by lazy {
        DynVideoUrlRepository()
    }


    /**
     * showSuccess is non-null only in a success state, and showError only in an error state.
     */
    data class DynUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<SquareModel>?
    )

    data class CircleUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<CircleModel>?
    )

    data class UserUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<SearchUserModel>?
    )

    data class LabelUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<LabelModel>?
    )


    fun getSearchDyn(value: String, pageSize: Int) {
        launch {
            // Progress is posted before the request starts and the result is posted afterwards,
            // both on the same LiveData.
            dynUIState(true)
            val result = searchDynRepository.getSearchDynAll(value, pageSize)
            result.onSuccess {
                dynUIState(showSuccess = it)
            }.onFailure {
                // toString of a Throwable gives its class name followed by its message, and that
                // text is what observers receive.
                dynUIState(showError = it.toString())
            }
        }
    }

    fun getSearchCircle(value: String, pageSize: Int) {
        launch {
            circleUIState(true)
            val result = searchCircleRepository.getSearchCircle(value, pageSize)
            result.onSuccess {
                circleUIState(showSuccess = it)
            }.onFailure {
                circleUIState(showError = it.toString())
            }
        }
    }

    fun getSearchUser(value: String, pageSize: Int) {
        launch {
            userUIState(true)
            val result = searchUserRepository.searchByUserName(value, pageSize)
            result.onSuccess {
                userUIState(showSuccess = it)
            }.onFailure {
                userUIState(showError = it.toString())
            }
        }
    }

    fun getSearch(value: String, pageSize: Int) {
        launch {
            // This search reports progress and errors through the circle state, so uiCircleModel
            // observers also see it.
            circleUIState(true)
            val result = searchRepository.getSearch(value, pageSize)
            result.onFailure {
                circleUIState(showError = it.toString())
            }
        }
    }

    fun getHotLabel() {
        launch {
            labelUIState(true)
            val result = hotLabelRepository.getSearchHotLabel()
            result.onSuccess {
                labelUIState(showSuccess = it)
            }.onFailure {
                labelUIState(showError = it.toString())
            }
        }
    }

    //点赞动态
    fun fabulousDyn(dynId: Long, type: Int) {
        launch {
            // Like and super like share uiDynModel with the dyn search, so their progress and
            // errors reach the same observers.
            dynUIState(true)
            val result = fabulousDynRepository.fabulousDyn(dynId, type)
            result.onFailure {
                dynUIState(showError = it.toString())
            }
        }
    }
    //超级点赞
    fun superFabulousDyn(dynId: Long) {
        launch {
            dynUIState(true)
            val result = fabulousDynRepository.superFabulousDyn(dynId)
            result.onFailure {
                dynUIState(showError = it.toString())
            }
        }
    }

    //收藏动态
    fun collectDyn(dynId: Long, type: Int) {
        launch {
            // emitUiState is switched to Main explicitly before the request; the result of
            // collectDyn is not observed or posted.
            withContext(Dispatchers.Main) {
                emitUiState(true, 1)
            }
            collectRepository.collectDyn(dynId, type)
        }
    }

    //屏蔽动态
    fun shieldDyn(otherId: Long, type: Int) {
        launch {
            circleUIState(true)
            val result = shieldRepository.shieldDyn(otherId, type)
            result.onSuccess {
                // Success here only clears progress, with showSuccess left null, so observers of
                // uiCircleModel can tell this apart from a circle search result.
                circleUIState(false)
            }.onFailure {
                circleUIState(showError = it.toString())
            }
        }
    }

    //关注用户
    fun followUser(followId: Long, type: Int) {
        launch {
            circleUIState(true)
            val result = followUserRepository.followUser(followId, type)
            result.onSuccess {
                circleUIState(false)
            }.onFailure {
                circleUIState(showError = it.toString())
            }
        }
    }

    //提取视频url
    fun getVideoUrl(videoId: String) {
        launch {
            circleUIState(true)
            // The returned URL is not posted; uiCircleModel only shows progress ending or the
            // error.
            val result = dynVideoUrlRepository.getDynVideoUrl(videoId)
            result.onSuccess {
                circleUIState(false)
            }.onFailure {
                circleUIState(showError = it.toString())
            }
        }
    }


    /**
     * Every call replaces the whole model, and the defaults mean a success or error state also
     * sets showProgress back to false and clears the other field.
     */
    private fun dynUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<SquareModel>? = null
    ) {
        // LiveData only accepts a .value assignment on the main thread, so all of these helpers
        // must be called from it.
        uiDynModel.value = DynUIModel(showProgress, showError, showSuccess)
    }

    private fun circleUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<CircleModel>? = null
    ) {
        uiCircleModel.value = CircleUIModel(showProgress, showError, showSuccess)
    }

    private fun userUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<SearchUserModel>? = null
    ) {
        uiUserModel.value = UserUIModel(showProgress, showError, showSuccess)
    }

    private fun labelUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<LabelModel>? = null
    ) {
        uiLabelModel.value = LabelUIModel(showProgress, showError, showSuccess)
    }

}
