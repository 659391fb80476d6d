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

class UserViewModel : BaseViewModel() {
    //livePhoto
    val uiLivePhotoModel = MutableLiveData<LivePhotoUIModel>()
    /**
     * With no arguments this publishes the idle state: no progress, no error and no data. Pass
     * only the field that changes, and the others fall back to these defaults.
     */
    private fun LivePhotoUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<Source>? = null
    ) {
        // Setting value on a MutableLiveData must happen on the main thread. Every observer gets
        // the whole model at once, so progress, error and data never arrive separately.
        uiLivePhotoModel.value = LivePhotoUIModel(showProgress, showError, showSuccess)
    }

    /**
     * Equal field values make two models equal, but LiveData still notifies observers on every
     * assignment. Repeating a state is never skipped.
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
    private fun FootMarkUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<FootMarkModel>? = null
    ) {
        uiFootMarkUIModel.value = FootMarkUIModel(showProgress, showError, showSuccess)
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
    private fun UIMemberState(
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
    private fun UIFansState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<MineFansModel>? = null
    ) {
        uiFansModel.value = FansUIModel(showProgress, showError, showSuccess)
    }

    data class FansUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<MineFansModel>?
    )

    /**
     * 某人的动态
     */
    val uiOurDynModel = MutableLiveData<DynUIModel>()
    private fun UIDynState(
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
    private fun squareUiState(
        type: Int = -1,
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<SquareModel>? = null
    ) {
        /**
         * The parameter order here differs from the constructor's: type comes first in the call
         * but last in the model. Named arguments keep the two apart.
         */
        uiSquareModel.value = SquareUIModel(showProgress, showError, showSuccess, type)
    }

    /**
     * Unlike the other UI models, this one carries an Int type as well. It is -1 unless
     * squareUiState is given one.
     */
    data class SquareUIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<SquareModel>?,
        val type: Int
    )

    /**
     * Each repository is built only on the first call that uses it, and at most once per view
     * model. The default lazy mode is synchronized, so two threads reaching it together still
     * share one instance.
     */
    private val panelFriendInfoRepository by lazy { PanelChatFriendInfoRepository() }
    private val addBackgroudRepository by lazy { AddBackgroudRepository() }
    private val updateUserRepository by lazy { UpdateUserRepository() }
    private val followUserRepository by lazy { FollowUserRepository() }
    private val mineLivePhotoRepository by lazy { MineLivePhotoRepository() }
    private val mineFootMarkRepository by lazy { MineFootMarkRepository() }
    private val circleMemberRepository by lazy { CircleMemberRepository() }
    private val mineFriendRepository by lazy { MineFriendRepository() }
    private val mineFollowRepository by lazy { MineFollowRepository() }
    private val mineVisitorsRepository by lazy { MineVisitorsRepository() }
    private val mineFansRepository by lazy { MineFansRepository() }
    private val userRepository by lazy { UserRepository() }
    private val delFriendRepository by lazy { DelFriendRepository() }
    private val delVisitorRepository by lazy { DelVisitorRepository() }
    private val ourDynamicRepository by lazy { OurDynamicRepository() }
    private val msgNoticeRepository by lazy { MsgNotifyRepository() }
    private val ageNotifyRepository by lazy { AgeNotifyRepository() }
    private val outLoginRepository by lazy { OutLoginRepository() }
    private val blackListRepository by lazy { BlackListRepository() }
    private val dynVideoUrlRepository by lazy { DynVideoUrlRepository() }
    private val feedBackRepository by lazy { FeedBackRepository() }
    private val mineDynRepository by lazy { MineDynRepository() }


    fun getPanelFriendInfo(otherId: Long) {
        launch(block = { panelFriendInfoRepository.getPanelFriendInfo(otherId) })
    }


    fun followUser(followId: Long, type: Int, uiType: Int) {
        launch(block = { followUserRepository.followUser(followId, type) })
    }

    fun updateUser(userPostBean: UserPostBean) {
        launch(block = { updateUserRepository.updateUser(userPostBean) })
    }

    fun addBackground(userPostBean: UserBackgroundBean) {
        launch(block = { addBackgroudRepository.addBackground(userPostBean) })
    }

    /**
     * 圈成员
     */
    fun getCircleMembers(circleId: Long, pageNum: Int, pageSize: Int) {
        // circleId, pageNum and pageSize are passed through unchanged. Zero or negative page
        // values are not checked here.
        launch(
            block = { circleMemberRepository.getCircleMembers(circleId, pageNum, pageSize) }
        )
    }

    /**
     * The paging arguments are forwarded as given, with no range check, as in the other list
     * loaders below.
     */
    fun getMineLivePhoto(userId: Long, pageNum: Int, pageSize: Int) {
        launch(
            block = { mineLivePhotoRepository.getMineLivePhoto(userId, pageNum, pageSize) }
        )
    }

    fun getMineFootMark(pageNum: Int, pageSize: Int) {
        launch(block = { mineFootMarkRepository.getMineFootMark(pageNum, pageSize) })
    }

    fun getMineFriend(userId: Long, pageNum: Int, pageSize: Int) {
        launch(block = { mineFriendRepository.getMineFriend(userId, pageNum, pageSize) })
    }

    fun getMineFollow(userId: Long, pageNum: Int, pageSize: Int) {
        launch(block = { mineFollowRepository.getMineFollow(userId, pageNum, pageSize) })
    }

    fun getMineFans(userId: Long, pageNum: Int, pageSize: Int) {
        launch(block = { mineFansRepository.getMineFans(userId, pageNum, pageSize) })
    }

    fun getMineVisitors(userId: Long, pageNum: Int, pageSize: Int) {
        launch(block = { mineVisitorsRepository.getMineVisitors(userId, pageNum, pageSize) })
    }

    fun getBlackList() {
        launch(block = { blackListRepository.getBlackList() })
    }



    fun getUserInfo(userId: Long) {
        launch(block = { userRepository.getUserInfo(userId) })
    }

    fun delFriend(userId: Long) {
        launch(block = { delFriendRepository.delFriend(userId) })
    }

    fun delVisitor(userId: Long) {
        launch(block = { delVisitorRepository.delVisitor(userId) })
    }

    fun getMineDyn(followId: Long, pageNum: Int, pageSize: Int) {
        launch(block = { mineDynRepository.getMineDyn(followId, pageNum, pageSize) })
    }

    fun getOurDynamic(otherId: Long, pageNum: Int, pageSize: Int) {
        launch(
            block = { ourDynamicRepository.getOurDynamic(otherId, pageNum, pageSize) }
        )
    }

    fun msgNotify(type: Int) {
        launch(block = { msgNoticeRepository.msgNotify(type) })
    }

    fun ageNotify(type: Int) {
        launch(block = { ageNotifyRepository.ageNotify(type) })
    }

    fun outLogin() {
        launch(block = { outLoginRepository.outLogin() })
    }



    fun feedback(feedBackBean: FeedBackBean) {
        launch(block = { feedBackRepository.feedback(feedBackBean) })
    }

    /**
     * videoId is passed on unchanged. An empty id is not rejected here.
     */
    fun getVideoUrl(videoId: String) {
        launch(block = { dynVideoUrlRepository.getVideoUrl(videoId) })
    }
}
