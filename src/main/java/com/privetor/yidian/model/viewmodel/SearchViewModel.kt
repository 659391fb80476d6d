/*
 * Runs the search screen's requests: each public method starts a coroutine through the inherited
 * launch and returns at once, and each fetch routine posts a loading state, waits on a repository
 * call, then posts either a success or an error state. Dynamic, circle, user and label results
 * each have their own LiveData. Each holds a three-field UI model: a progress flag, error text and
 * a result list. Repositories are built lazily on first use, so one instance per view model serves
 * every later call. The like, collect, shield, follow and video-url actions pass this view model
 * to separate routines instead of fetching here.
 */
package com.privetor.yidian.model.viewmodel

import androidx.lifecycle.MutableLiveData

import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.base.Result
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

    /**
     * Each holder keeps only the latest state, and a new state replaces the old one whole. So a
     * success state also clears the progress flag and any earlier error.
     */
    val uiDynModel: MutableLiveData<DynUIModel> = MutableLiveData()
    val uiCircleModel: MutableLiveData<CircleUIModel> = MutableLiveData()
    val uiUserModel: MutableLiveData<UserUIModel> = MutableLiveData()
    val uiLabelModel: MutableLiveData<LabelUIModel> = MutableLiveData()

    private val searchCircleRepository: SearchCircleRepository  by lazy {
        SearchCircleRepository()
    }
    /**
     * Internal rather than private, so code elsewhere in the same module can reach these
     * repositories; the search, circle and hot-label ones stay private to this class.
     */
    internal val searchDynRepository: SearchDynRepository by lazy {
        SearchDynRepository()
    }
    internal val searchUserRepository: SearchUserRepository by lazy {
        SearchUserRepository()
    }
    private val searchRepository: SearchRepository by lazy {
        SearchRepository()
    }
    private val hotLabelRepository: HotLabelRepository by lazy {
        HotLabelRepository()
    }

    internal val fabulousDynRepository: FabulousDynRepository by lazy {
        FabulousDynRepository()
    }

    internal val collectRepository: CollectRepository by lazy {
        CollectRepository()
    }

    internal val shieldRepository: ShieldRepository by lazy {
        ShieldRepository()
    }
    internal val followUserRepository: FollowUserRepository by lazy {
        FollowUserRepository()
    }
    internal val dynVideoUrlRepository: DynVideoUrlRepository by lazy {
        DynVideoUrlRepository()
    }


    /**
     * In the fetch paths shown, the helpers below fill at most one of showError and showSuccess,
     * so a non-null list and a non-null error never come together there.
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
        launch { searchDynFetch(value, pageSize) }
    }

    fun getSearchCircle(value: String, pageSize: Int) {
        launch { searchCircleFetch(value, pageSize) }
    }

    fun getSearchUser(value: String, pageSize: Int) {
        launch { searchUserFetch(value, pageSize) }
    }

    fun getSearch(value: String, pageSize: Int) {
        launch { searchFetch(value, pageSize) }
    }

    fun getHotLabel() {
        launch { hotLabelFetch() }
    }

    //点赞动态
    fun fabulousDyn(dynId: Long, type: Int) {
        // Like the other actions below, this only starts a coroutine; any result is left to the
        // routine it calls, which gets the view model rather than a repository.
        launch { loadFabulousDyn(this@SearchViewModel, dynId, type) }
    }
    //超级点赞
    fun superFabulousDyn(dynId: Long) {
        launch { SuperFabulousDynCoroutine(this@SearchViewModel, dynId) }
    }

    //收藏动态
    fun collectDyn(dynId: Long, type: Int) {
        launch { loadCollectDyn(this@SearchViewModel, dynId, type) }
    }

    //屏蔽动态
    fun shieldDyn(otherId: Long, type: Int) {
        launch { ShieldDynCoroutine(this@SearchViewModel, otherId, type) }
    }

    //关注用户
    fun followUser(followId: Long, type: Int) {
        launch { loadFollowUser(this@SearchViewModel, followId, type) }
    }

    //提取视频url
    fun getVideoUrl(videoId: String) {
        launch { GetVideoUrlCoroutine(this@SearchViewModel, videoId) }
    }


    /**
     * The last two parameters default to the named ones before them, so a caller may pass either
     * showError/showSuccess or error/list. For example, dynUIState(list = items) yields
     * DynUIModel(false, null, items). If both names are given, error and list win.
     */
    internal fun dynUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<SquareModel>? = null,
        error: String? = showError, list: List<SquareModel>? = showSuccess
    ) {
        uiDynModel.value = DynUIModel(showProgress, error, list)
    }

    /**
     * Same scheme, with data as the list alias: circleUIState(true) posts (true, null, null), the
     * loading state set before a circle search.
     */
    private fun circleUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<CircleModel>? = null,
        error: String? = showError, data: List<CircleModel>? = showSuccess
    ) {
        uiCircleModel.value = CircleUIModel(showProgress, error, data)
    }

    internal fun userUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<SearchUserModel>? = null,
        error: String? = showError, list: List<SearchUserModel>? = showSuccess
    ) {
        uiUserModel.value = UserUIModel(showProgress, error, list)
    }

    internal fun labelUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<LabelModel>? = null,
        error: String? = showError, data: List<LabelModel>? = showSuccess
    ) {
        uiLabelModel.value = LabelUIModel(showProgress, error, data)
    }

    /**
     * Hot-label loading is set through resetHotLabel with this view model, not through
     * labelUIState(true).
     */
    private fun hotLabelLoading() = resetHotLabel(this)

    private suspend fun searchFetch(value: String, pageSize: Int) {
        // LiveData.value must be set on the main thread, so each state change is wrapped in
        // Dispatchers.Main, while the repository call runs outside those blocks.
        withContext(Dispatchers.Main) {
            emitUiState(true)
        }
        val result = searchRepository.getSearch(value, pageSize)
        withContext(Dispatchers.Main) {
            // Success when the result carries the same status as a success result
            if (Result.success(result).status == result.status) {
                // On success, the result's data goes to emitUiState; on failure, only its message
                // is passed, and any data is dropped.
                emitUiState(data = result.data)
            } else {
                emitUiState(error = result.message)
            }
        }
    }

    /**
     * Posts loading, queries circles for value with pageSize, then replaces the state with the
     * list or the error message. Either outcome leaves showProgress false.
     */
    private suspend fun searchCircleFetch(value: String, pageSize: Int) {
        withContext(Dispatchers.Main) {
            circleUIState(true)
        }
        val result = searchCircleRepository.getSearchCircle(value, pageSize)
        withContext(Dispatchers.Main) {
            if (Result.success(result).status == result.status) {
                circleUIState(data = result.data)
            } else {
                circleUIState(error = result.message)
            }
        }
    }

    /**
     * Unlike the searches, this takes no query or page size. On failure it posts the message with
     * a null list, and on success the list with a null error.
     */
    private suspend fun hotLabelFetch() {
        withContext(Dispatchers.Main) {
            hotLabelLoading()
        }
        val result = hotLabelRepository.getHotLabel()
        withContext(Dispatchers.Main){
            if (Result.success(result).status == result.status) {
                labelUIState(data = result.data)
            } else {
                labelUIState(error = result.message)
            }
        }
    }
}
