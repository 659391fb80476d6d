/*
 * Holds the state of user-related screens (live photos, footmarks, circle members, fans and
 * follows, someone's posts, the square feed) as LiveData streams, and starts the network work for
 * profiles, friends, visitors, follows, notifications, feedback and logout. Each public entry
 * method returns at once after starting a coroutine through the launch helper from BaseViewModel,
 * and passes its arguments, sometimes with the view model itself, to a helper or task object. The
 * internal state setters and emitter wrappers below are the way results get back into the streams.
 * Repositories are built lazily on first use and kept for the view model's lifetime.
 */
package com.privetor.yidian.model.viewmodel

import androidx.lifecycle.MutableLiveData
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.model.bean.CircleMemberModel
import com.privetor.yidian.model.bean.FootMarkModel
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.bean.Source
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.post.FeedBackBean
import com.privetor.yidian.model.bean.post.UserBackgroundBean
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.net.respository.AddBackgroudRepository
import com.privetor.yidian.net.respository.AgeNotifyRepository
import com.privetor.yidian.net.respository.BlackListRepository
import com.privetor.yidian.net.respository.CircleMemberRepository
import com.privetor.yidian.net.respository.DelFriendRepository
import com.privetor.yidian.net.respository.DelVisitorRepository
import com.privetor.yidian.net.respository.DynVideoUrlRepository
import com.privetor.yidian.net.respository.FeedBackRepository
import com.privetor.yidian.net.respository.FollowUserRepository
import com.privetor.yidian.net.respository.MineDynRepository
import com.privetor.yidian.net.respository.MineFansRepository
import com.privetor.yidian.net.respository.MineFollowRepository
import com.privetor.yidian.net.respository.MineFootMarkRepository
import com.privetor.yidian.net.respository.MineFriendRepository
import com.privetor.yidian.net.respository.MineLivePhotoRepository
import com.privetor.yidian.net.respository.MineVisitorsRepository
import com.privetor.yidian.net.respository.MsgNotifyRepository
import com.privetor.yidian.net.respository.OurDynamicRepository
import com.privetor.yidian.net.respository.OutLoginRepository
import com.privetor.yidian.net.respository.PanelChatFriendInfoRepository
import com.privetor.yidian.net.respository.UpdateUserRepository
import com.privetor.yidian.net.respository.UserRepository
import com.hyphenate.easeui.model.EasePanelDynamicModel

/**
 * A screen observes one of the MutableLiveData fields and calls the matching entry method. Each
 * list stream holds one immutable snapshot of progress, error text and data, so each publish
 * replaces the whole previous state.
 */
class UserViewModel : BaseViewModel() {
    //livePhoto
    val uiLivePhotoModel = MutableLiveData<LivePhotoUIModel>()
    /**
     * Every argument has a default, so a caller names only what changes:
     * LivePhotoUIState(isLoading = true) publishes (true, null, null), and a call with no
     * arguments publishes the idle state (false, null, null). Assigning value is LiveData's
     * main-thread setter.
     */
    internal fun LivePhotoUIState(
        isLoading: Boolean = false,
        errorMsg: String? = null,
        datas: List<Source>? = null
    ) {
        uiLivePhotoModel.value = LivePhotoUIModel(isLoading, errorMsg, datas)
    }

    /**
     * The setter's isLoading, errorMsg and datas map in that order onto showProgress, showError
     * and showSuccess. A null showSuccess means no data in this snapshot, which differs from an
     * empty list.
     */
    data class LivePhotoUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<Source>?
    )

    /**
     * 足迹
     */
    val uiFootMarkUIModel = MutableLiveData<FootMarkUIModel>()
    /**
     * Same pattern as the live photo setter: defaults give (false, null, null), and each call
     * replaces the previous footmark snapshot.
     */
    internal fun FootMarkUIState(
        isLoading: Boolean = false,
        errorMsg: String? = null,
        datas: List<FootMarkModel>? = null
    ) {
        uiFootMarkUIModel.value = FootMarkUIModel(isLoading, errorMsg, datas)
    }

    data class FootMarkUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<FootMarkModel>?
    )


    /**
     * 圈成员
     */
    val uiCircleMemberModel = MutableLiveData<CircleMemberUIModel>()
    /**
     * Its parameter names match the fields of CircleMemberUIModel, unlike the
     * isLoading/errorMsg/datas naming used by the other setters.
     */
    internal fun UIMemberState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<CircleMemberModel>? = null
    ) {
        uiCircleMemberModel.value = CircleMemberUIModel(showProgress, showError, showSuccess)
    }

    data class CircleMemberUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<CircleMemberModel>?
    )


    /**
     * 粉丝
     */
    val uiFansModel = MutableLiveData<FansUIModel>()
    /**
     * UIFollowState below forwards here as well, so an observer of uiFansModel cannot tell from
     * the snapshot alone whether it holds fans or follows.
     */
    internal fun UIFansState(
        isLoading: Boolean = false,
        errorMsg: String? = null,
        datas: List<MineFansModel>? = null
    ) {
        uiFansModel.value = FansUIModel(isLoading, errorMsg, datas)
    }

    /** The follow list shares the fans list's state. */
    internal fun UIFollowState(isLoading: Boolean = false, errorMsg: String? = null, datas: List<MineFansModel>? = null) =
        UIFansState(isLoading, errorMsg, datas)

    data class FansUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<MineFansModel>?
    )

    /**
     * 某人的动态
     */
    val uiOurDynModel = MutableLiveData<DynUIModel>()
    /**
     * Publishes a snapshot of one user's posts. It is reached from outside through the
     * showOurDynamicLoading and showOurDynamicResult wrappers at the end of the class.
     */
    internal fun UIDynState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<EasePanelDynamicModel>? = null
    ) {
        uiOurDynModel.value = DynUIModel(showProgress, showError, showSuccess)
    }

    data class DynUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<EasePanelDynamicModel>?
    )

    /**
     * 广场动态
     */
    val uiSquareModel = MutableLiveData<SquareUIModel>()

    /** Screens also ask for the square stream as getUiSquareModel(). */
    @JvmName("uiSquareModelOf")
    fun getUiSquareModel(): MutableLiveData<SquareUIModel> = uiSquareModel
    /**
     * Here type comes first but is stored last. For example, squareUiState(2, true) publishes
     * SquareUIModel(true, null, null, 2), and leaving type out gives -1.
     */
    internal fun squareUiState(
        type: Int = -1,
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<SquareModel>? = null
    ) {
        uiSquareModel.value = SquareUIModel(showProgress, showError, showSuccess, type)
    }

    /**
     * type travels with each snapshot so an observer can tell which square request produced it.
     * The setter's default of -1 applies when a caller gives none.
     */
    data class SquareUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<SquareModel>?,
        val type: Int
    )

    /**
     * Each repository is built by Kotlin's lazy delegate on first access, under the default
     * synchronized mode, and then reused. An entry point that is never called never builds its
     * repository.
     */
    internal val panelFriendInfoRepository by lazy { PanelChatFriendInfoRepository() }
    internal val addBackgroudRepository by lazy { AddBackgroudRepository() }
    internal val updateUserRepository by lazy { UpdateUserRepository() }
    internal val followUserRepository by lazy { FollowUserRepository() }
    internal val mineLivePhotoRepository by lazy { MineLivePhotoRepository() }
    internal val mineFootMarkRepository by lazy { MineFootMarkRepository() }
    internal val circleMemberRepository by lazy { CircleMemberRepository() }
    internal val mineFriendRepository by lazy { MineFriendRepository() }
    internal val mineFollowRepository by lazy { MineFollowRepository() }
    internal val mineVisitorsRepository by lazy { MineVisitorsRepository() }
    internal val mineFansRepository by lazy { MineFansRepository() }
    internal val userRepository by lazy { UserRepository() }
    internal val delFriendRepository by lazy { DelFriendRepository() }
    internal val delVisitorRepository by lazy { DelVisitorRepository() }
    internal val ourDynamicRepository by lazy { OurDynamicRepository() }
    internal val msgNoticeRepository by lazy { MsgNotifyRepository() }
    internal val ageNotifyRepository by lazy { AgeNotifyRepository() }
    internal val outLoginRepository by lazy { OutLoginRepository() }
    internal val blackListRepository by lazy { BlackListRepository() }
    internal val dynVideoUrlRepository by lazy { DynVideoUrlRepository() }
    internal val feedBackRepository by lazy { FeedBackRepository() }
    internal val mineDynRepository by lazy { MineDynRepository() }


    /**
     * Like every entry method below, this returns before any network work finishes. The outcome
     * reaches screens only through LiveData or the emitter wrappers.
     */
    fun getPanelFriendInfo(otherId: Long) {
        launch { fetchPanelFriendInfo(otherId) }
    }


    /**
     * Only followId and type go to the coroutine. The result comes back through
     * updateFollowResult.
     */
    fun followUser(followId: Long, type: Int, uiType: Int) {
        launch { followUserAndNotify(followId, type) }
    }

    fun updateUser(userPostBean: UserPostBean) {
        launch { runUpdateUser(userPostBean) }
    }

    fun addBackground(userBackgroundBean: UserBackgroundBean) {
        // The qualified this passes the view model itself rather than the lambda's receiver, so
        // the task gets the instance whose streams screens observe.
        launch { AddBackgroundTask(this@UserViewModel, userBackgroundBean).run() }
    }

    /**
     * 圈成员
     */
    fun getCircleMembers(circleId: Long, pageNum: Int, pageSize: Int) {
        // circleId and the page values go through unchanged. Results are expected on
        // uiCircleMemberModel through UIMemberState.
        launch { loadCircleMembers(circleId, pageNum, pageSize) }
    }

    /**
     * Like getMineVisitors, this passes the view model into a top-level block instead of calling a
     * member helper.
     */
    fun getMineLivePhoto(userId: Long, pageNum: Int, pageSize: Int) {
        launch { getMineLivePhotoBlock(this@UserViewModel, userId, pageNum, pageSize) }
    }

    fun getMineFootMark(pageNum: Int, pageSize: Int) {
        launch { loadMineFootMark(pageNum, pageSize) }
    }

    fun getMineFriend(userId: Long, pageNum: Int, pageSize: Int) {
        launch { loadMineFriend(userId, pageNum, pageSize) }
    }

    fun getMineFollow(userId: Long, pageNum: Int, pageSize: Int) {
        launch { loadMineFollow(userId, pageNum, pageSize) }
    }

    fun getMineFans(userId: Long, pageNum: Int, pageSize: Int) {
        launch { mineFansFetch(userId, pageNum, pageSize) }
    }

    fun getMineVisitors(userId: Long, pageNum: Int, pageSize: Int) {
        launch { getMineVisitorsBlock(this@UserViewModel, userId, pageNum, pageSize) }
    }

    /**
     * It takes no parameters, unlike the paged list calls above.
     */
    fun getBlackList() {
        launch { loadBlackList() }
    }



    fun getUserInfo(userId: Long) {
        launch { fetchUserInfo(userId) }
    }

    fun delFriend(userId: Long) {
        launch { delFriendTask(userId) }
    }

    fun delVisitor(userId: Long) {
        launch { delVisitorTask(userId) }
    }

    fun getMineDyn(followId: Long, pageNum: Int, pageSize: Int) {
        launch { mineDynFetch(followId, pageNum, pageSize) }
    }

    fun getOurDynamic(otherId: Long, pageNum: Int, pageSize: Int) {
        launch { fetchOurDynamic(otherId, pageNum, pageSize) }
    }

    fun msgNotify(type: Int) {
        // msgNotify and ageNotify follow the same shape: a task is built around this view model
        // with the given type, and then run.
        launch { MsgNotifyTask(this@UserViewModel, type).run() }
    }

    fun ageNotify(type: Int) {
        launch { AgeNotifyTask(this@UserViewModel, type).run() }
    }

    /**
     * The outcome is published through outLoginResult.
     */
    fun outLogin() {
        launch { runOutLogin() }
    }



    fun feedback(feedBackBean: FeedBackBean) {
        launch { feedbackTask(feedBackBean) }
    }

    fun getVideoUrl(videoId: String) {
        // videoId is a String here, while the user and circle ids above are Long.
        launch { UserGetVideoUrlTask(this@UserViewModel, videoId).run() }
    }

    /**
     * Wraps the emitter so code outside the class can publish the delete-friend loading state
     * without reaching its internals. A new emitter is built on each call.
     */
    internal fun delFriendLoading() = DelFriendEmitter(this).emit()

    /**
     * Takes a Result of any payload type, marked by the star projection, and forwards it with the
     * view model to a fresh emitter.
     */
    internal fun delFriendResult(result: com.privetor.yidian.base.Result<*>) = DelFriendResultEmitter(this, result).emit()

    /**
     * Result path for followUser. It forwards straight to followUserUpdate without wrapping.
     */
    internal fun updateFollowResult(result: com.privetor.yidian.base.Result<*>) = followUserUpdate(result)

    /**
     * Forwards to ourDynamicLoading with this view model, which pairs with showOurDynamicResult
     * for the getOurDynamic flow.
     */
    internal fun showOurDynamicLoading() = ourDynamicLoading(this)

    internal fun showOurDynamicResult(result: com.privetor.yidian.base.Result<*>) = ourDynamicResult(this, result)

    /**
     * Builds an update object for the logout result and applies it at once.
     */
    internal fun outLoginResult(result: com.privetor.yidian.base.Result<*>) = OutLoginUiUpdate(this, result).update()

    /**
     * Loading hook for getMineDyn. Unlike the neighbouring wrappers, it passes no view model
     * argument.
     */
    internal fun mineDynLoading() = showMineDynLoading()
}
