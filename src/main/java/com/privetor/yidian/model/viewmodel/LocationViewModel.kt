/*
 * Runs location-feed actions as coroutines from launch: each calls a repository, then switches to
 * Dispatchers.Main before reporting. List loads write a DynUIModel to uiLocationLiveData, while
 * other results go through emitUiState with a numeric action code. A call counts as a success when
 * the result's status equals that of Result.success wrapping it. Repositories are lazy, so each is
 * built on first use and then reused for the life of the view model.
 */
package com.privetor.yidian.model.viewmodel

import androidx.lifecycle.MutableLiveData
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.net.respository.CollectRepository
import com.privetor.yidian.net.respository.DynVideoUrlRepository
import com.privetor.yidian.net.respository.FabulousDynRepository
import com.privetor.yidian.net.respository.FollowLocalRepository
import com.privetor.yidian.net.respository.FollowUserRepository
import com.privetor.yidian.net.respository.LocalDynRepository
import com.privetor.yidian.net.respository.LocalInfoRepository
import com.privetor.yidian.net.respository.NewLocalDynRepository
import com.privetor.yidian.net.respository.NewLocalInfoRepository
import com.privetor.yidian.net.respository.ShieldRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocationViewModel : BaseViewModel() {
    /**
     * Each repository below is created on first access; collectRepository is private and only
     * collectDyn uses it.
     */
    internal val localDynRepository: LocalDynRepository by lazy { LocalDynRepository() }
    internal val newLocalDynRepository: NewLocalDynRepository by lazy { NewLocalDynRepository() }
    internal val localInfoRepository: LocalInfoRepository by lazy { LocalInfoRepository() }
    internal val newLocalInfoRepository: NewLocalInfoRepository by lazy { NewLocalInfoRepository() }
    internal val followLocalInfoRepository: FollowLocalRepository by lazy { FollowLocalRepository() }
    internal val fabulousDynRepository: FabulousDynRepository by lazy { FabulousDynRepository() }
    private val collectRepository: CollectRepository by lazy { CollectRepository() }
    internal val shieldRepository : ShieldRepository by lazy { ShieldRepository() }
    internal val followUserRepository : FollowUserRepository by lazy { FollowUserRepository() }
    internal val dynVideoUrlRepository: DynVideoUrlRepository by lazy { DynVideoUrlRepository() }

    /**
     * Holds list-loading state only, and each new model replaces the last; as called here, a model
     * has either showSuccess or showError set, never both.
     */
    val uiLocationLiveData = MutableLiveData<DynUIModel>()

    /**
     * The action reports under code 5 whatever the outcome: success puts the payload in data, and
     * failure passes the repository message as the third positional argument, so observers must
     * check which one is set.
     */
    fun followLocal(locationId: Long, type: Int) {
        launch {
            val result = followLocalInfoRepository.followLocation(locationId, type)
            // State is emitted only after this switch, so observers are updated on the main
            // thread.
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    // The second argument tells observers which action answered. In this class the
                    // codes are 1 collect, 2 local info (both overloads), 3 follow user, 4
                    // shield, 5 follow location, 6 fabulous, 7 super fabulous and 8 video URL.
                    // Renumbering one breaks observers keyed on it.
                    emitUiState(false, 5, data = result.data)
                } else {
                    emitUiState(false, 5, result.message)
                }
            }
        }
    }

    /**
     * Loads the feed by place name; the result goes through DynUIState into uiLocationLiveData
     * instead of emitUiState.
     */
    fun getLocalDyn(location: String, pageNum: Int, pageSize: Int) {
        launch {
            val result = localDynRepository.getLocalDyn(location, pageNum, pageSize)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    DynUIState(showSuccess = result.data)
                } else {
                    DynUIState(showError = result.message)
                }
            }
        }
    }

    /**
     * Same flow as the name-based overload, but it queries by coordinates through
     * newLocalDynRepository, with longitude before latitude.
     */
    fun getLocalDyn(longitudes: Double, latitudes: Double, pageNum: Int, pageSize: Int) {
        launch {
            val result = newLocalDynRepository.getLocalDyn(longitudes, latitudes, pageNum, pageSize)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    DynUIState(showSuccess = result.data)
                } else {
                    DynUIState(showError = result.message)
                }
            }
        }
    }

    /**
     * Both getLocalInfo overloads report under code 2, so the code alone does not show which
     * overload answered.
     */
    fun getLocalInfo(location: String, longitudes: Double, latitudes: Double) {
        launch {
            val result = localInfoRepository.getLocalInfo(location, longitudes, latitudes)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(false, 2, data = result.data)
                } else {
                    emitUiState(false, 2, result.message)
                }
            }
        }
    }

    fun getLocalInfo(longitudes: Double, latitudes: Double) {
        launch {
            val result = newLocalInfoRepository.getLocalInfo(longitudes, latitudes)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(false, 2, data = result.data)
                } else {
                    emitUiState(false, 2, result.message)
                }
            }
        }
    }

    /**
     * The request runs in fabulousDynLoad; fabulousDynUi maps a finished Result to code 6 in the
     * same way as the inline handlers.
     */
    fun fabulousDyn(dynId: Long, type: Int) {
        launch { fabulousDynLoad(dynId, type) }
    }

    /**
     * Unlike the inline handlers it has no withContext(Dispatchers.Main), so it runs on whatever
     * thread calls it.
     */
    internal fun fabulousDynUi(result: Result<*>) {
        if (Result.success(result).status == result.status) {
            emitUiState(false, 6, data = result.data)
        } else {
            emitUiState(false, 6, result.message)
        }
    }

    /**
     * Uses the same repository call as a regular like, but reports under code 7 so observers can
     * tell it apart from code 6.
     */
    fun superFabulousDyn(dynId: Long) {
        launch {
            val result = fabulousDynRepository.fabulousDyn(dynId, 2) // a super like is a like of type 2
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(false, 7, data = result.data)
                } else {
                    emitUiState(false, 7, result.message)
                }
            }
        }
    }

    fun collectDyn(dynId: Long, type: Int) {
        launch {
            val result = collectRepository.collect(dynId, type)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(false, 1, data = result.data)
                } else {
                    emitUiState(false, 1, result.message)
                }
            }
        }
    }

    /**
     * The request runs in shieldDynLoad, and emitShieldResult maps a Result to code 4 on the
     * caller's thread.
     */
    fun shieldDyn(otherId: Long, type: Int){
        launch { shieldDynLoad(otherId, type) }
    }

    internal fun emitShieldResult(result: Result<*>) {
        if (Result.success(result).status == result.status) {
            emitUiState(false, 4, data = result.data)
        } else {
            emitUiState(false, 4, result.message)
        }
    }

    /**
     * Following a user reports code 3, which is kept apart from code 5 for following a location.
     */
    fun followUser(followId: Long,type: Int){
        launch {
            val result = followUserRepository.followUser(followId, type)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(false, 3, data = result.data)
                } else {
                    emitUiState(false, 3, result.message)
                }
            }
        }
    }

    /**
     * The id is passed on unchanged, and the resolved URL comes back as data under code 8.
     */
    fun getVideoUrl(videoId: String){
        launch {
            val result = dynVideoUrlRepository.getVideoUrl(videoId)
            withContext(Dispatchers.Main) {
                if (Result.success(result).status == result.status) {
                    emitUiState(false, 8, data = result.data)
                } else {
                    emitUiState(false, 8, result.message)
                }
            }
        }
    }

    /**
     * Each later default copies an earlier parameter, so callers set showProgress, showError or
     * showSuccess and the aliases follow. For example, DynUIState(showError = "timeout") gives
     * message and error "timeout" and builds DynUIModel(false, "timeout", null). Passing an alias
     * explicitly overrides the value it would have copied.
     */
    internal fun DynUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<SquareModel>? = null,
        showLoading: Boolean = showProgress,
        message: String? = showError, error: String? = message, data: List<SquareModel>? = showSuccess
    ) {
        val model = DynUIModel(
            showProgress = showLoading,
            showError = error,
            showSuccess = data
        )
        // Assigning value calls setValue, which LiveData allows only on the main thread; the
        // getLocalDyn callers meet this because they call from inside
        // withContext(Dispatchers.Main).
        this.uiLocationLiveData.value = model
    }

    /**
     * showProgress is false in every model built by this class, since no call here passes
     * showProgress.
     */
    data class DynUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<SquareModel>?
    )
}
