/*
 * Gathers the square screens' feed, comment, like, follow, collect, publish, video and location
 * requests behind one view model. Each public fun wraps its work in launch from BaseViewModel and
 * passes its arguments, often with this view model, to a loader, task or action object. Those
 * objects reach the lazily built repositories and the state helpers through internal members. The
 * state helpers wrap their values in an immutable UI model and set it on one of five
 * MutableLiveData streams, so screens observe state instead of reading return values.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.bean.CommentModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.UserRecommendModel
import com.privetor.yidian.model.bean.post.PublishDynPostBean
import com.privetor.yidian.model.bean.post.PublishSourcePostBean
import com.privetor.yidian.net.respository.AddCommentRepository
import com.privetor.yidian.net.respository.AddDynHistoryRepository
import com.privetor.yidian.net.respository.AddSecondCommentRepository
import com.privetor.yidian.net.respository.CircleRepository
import com.privetor.yidian.net.respository.CollectRepository
import com.privetor.yidian.net.respository.ComDynamicRepository
import com.privetor.yidian.net.respository.CommentRepository
import com.privetor.yidian.net.respository.DelCommentRepository
import com.privetor.yidian.net.respository.DynVideoUrlRepository
import com.privetor.yidian.net.respository.EditDynContentRepository
import com.privetor.yidian.net.respository.FabulousCommentRepository
import com.privetor.yidian.net.respository.FabulousDynRepository
import com.privetor.yidian.net.respository.FabulousSTCommentRepository
import com.privetor.yidian.net.respository.FollowUserRepository
import com.privetor.yidian.net.respository.GetCommentInfoRepository
import com.privetor.yidian.net.respository.GetSecondCommentRepository
import com.privetor.yidian.net.respository.GetVideoInfoRepository
import com.privetor.yidian.net.respository.HotDynamicRepository
import com.privetor.yidian.net.respository.LocationRepository
import com.privetor.yidian.net.respository.MineDynRepository
import com.privetor.yidian.net.respository.PublishDynRepository
import com.privetor.yidian.net.respository.PublishResourceRepository
import com.privetor.yidian.net.respository.QuestionRepository
import com.privetor.yidian.net.respository.RecommendTalentRepository
import com.privetor.yidian.net.respository.RemoveDynRepository
import com.privetor.yidian.net.respository.ShieldRepository
import com.privetor.yidian.net.respository.SquareDetailRepository
import com.privetor.yidian.net.respository.SquareFollowedRepository
import com.privetor.yidian.net.respository.SquareNewstRepository
import com.privetor.yidian.net.respository.SquareRepository

/**
 * Its own fields are only the five streams and the lazy repositories; any per-request state
 * travels in the UI models it emits.
 */
class SquareViewModel : BaseViewModel() {

    /**
     * This is public and mutable, so any holder of the view model can set it as well as observe
     * it. uiSquareModelLiveData exposes the same object typed as read-only LiveData.
     */
    val uiSquareModel: MutableLiveData<SquareUIModel> = MutableLiveData() //广场的数据
    val uiCircleModel: MutableLiveData<CircleUIModel> = MutableLiveData() //圈子的数据
    val uiCommentModel: MutableLiveData<CommentUIModel> = MutableLiveData() //评论的数据
    val uiAddCommentModel: MutableLiveData<AddCommentUIModel> = MutableLiveData() //添加评论的数据
    /**
     * In this class only UserUIState sets it.
     */
    val userRecommendModel: MutableLiveData<UserUIModel> = MutableLiveData() //推荐的新人的数据

    /**
     * Each repository is built by lazy on first access, and the default lazy mode synchronizes
     * that first build. The instance then stays for the life of this view model. Being internal
     * lets the module's loader and task types reach it.
     */
    internal val mineDynRepository by lazy { MineDynRepository() } //我的世界
    internal val talentListRepository by lazy { RecommendTalentRepository() } //推荐达人模型
    internal val squareRepository by lazy { SquareRepository() } //全部广场的模型
    internal val questionRepository by lazy { QuestionRepository() } //问答广场的模型
    internal val squareNewstRepository by lazy { SquareNewstRepository() } //广场最新的模型
    internal val squareFollowRepository by lazy { SquareFollowedRepository() } //广场关注的模型
    internal val circleRepository by lazy { CircleRepository() } //圈子模型
    internal val squareDetailRepository by lazy { SquareDetailRepository() } //广场动态详情模型
    internal val commentRepository by lazy { CommentRepository() } //评论模型
    internal val addCommentRepository by lazy { AddCommentRepository() } //添加评论模型
    internal val fabulousCommentRepository by lazy { FabulousCommentRepository() } //点赞评论
    internal val fabulousDynRepository by lazy { FabulousDynRepository() } //点赞动态模型
    internal val addDynHistoryRepository by lazy { AddDynHistoryRepository() } //增加浏览历史记录
    internal val hotDynamicRepository by lazy { HotDynamicRepository() } //热门动态列表
    internal val comDynamicRepository by lazy { ComDynamicRepository() } //普通动态列表
    internal val delDynamicRepository by lazy { RemoveDynRepository() } //删除动态列表
    internal val collectRepository by lazy { CollectRepository() } //收藏
    internal val shieldRepository by lazy { ShieldRepository() } //屏蔽是否不感兴趣
    internal val followUserRepository by lazy { FollowUserRepository() } //关注用户
    internal val dynVideoUrlRepository by lazy { DynVideoUrlRepository() } //动态视频的url
    internal val publishDynRepository by lazy { PublishDynRepository() } //发布动态的model
    internal val publishResourceRepository by lazy { PublishResourceRepository() } //发布资源的model
    internal val getVideoInfoRepository by lazy { GetVideoInfoRepository() } //获取视频凭证model
    internal val localInfoRepository by lazy { LocationRepository() } //获取定位信息model
    internal val delCommentRepository by lazy { DelCommentRepository() } //删除评论model
    internal val addSecondCommentRepository by lazy { AddSecondCommentRepository() } //添加二级评论model
    internal val fabulousSTCommentRepository by lazy { FabulousSTCommentRepository() } //点赞二级评论model
    internal val getCommentInfoRepository by lazy { GetCommentInfoRepository() } //获取评论详情
    internal val getSecondCommentRepository by lazy { GetSecondCommentRepository() } //获取二级评论
    internal val editDynContentRepository by lazy { EditDynContentRepository() } //通知修改动态内容

    /**
     * type holds whatever squareUiState received as type, which is -1 when the caller leaves it
     * out.
     */
    data class SquareUIModel(
            /** 是不是展示进度 */
            val showProgress: Boolean,
            /** 获取数据失败的Error */
            val showError: String?,
            /** 获取数据成功的集合 */
            val showSuccess: List<SquareModel>?,
            val type: Int)

    data class CircleUIModel(
            /** 是不是展示进度 */
            val showProgress: Boolean,
            /** 获取数据失败的Error */
            val showError: String?,
            /** 获取数据成功的集合 */
            val showSuccess: List<CircleModel>?)

    data class CommentUIModel(
            /** 是不是展示进度 */
            val showProgress: Boolean,
            /** 获取数据失败的Error */
            val showError: String?,
            /** 获取数据成功的集合 */
            val showSuccess: List<CommentModel>?)

    /**
     * AddCommentUIState sets showType to -1 unless it is given, so observers can branch on it to
     * tell apart results that arrive in this same shape.
     */
    data class AddCommentUIModel(
            /** 是不是展示进度 */
            val showProgress: Boolean,
            /** 显示的配置是什么评论*/
            val showType: Int,
            /** 获取数据失败的Error */
            val showError: String?,
            /** 获取数据成功的结果 */
            val showSuccess: String?)

    /**
     * showSuccess defaults to null, so a loading or error state can leave the list out.
     */
    data class UserUIModel(
            /** 是不是展示进度 */
            val showProgress: Boolean,
            /** 获取数据失败的Error */
            val showError: String?,
            /** 获取数据成功的集合 */
            val showSuccess: List<UserRecommendModel>? = null)

    /**
     * The getter returns the uiSquareModel instance itself, so both properties deliver the same
     * values to their observers.
     */
    val uiSquareModelLiveData: LiveData<SquareUIModel>
        get() = uiSquareModel

    /**
     * Every square loader below writes to the same uiSquareModel, so an observer sees only the
     * latest state from whichever request set it last. Each emits a state before its request and
     * one with the list or the error, with showProgress false, after it.
     */
    fun getSquare(pageNum: Int) = launch { loadSquare(pageNum) }
    fun getQuestions() = launch { loadQuestions() }
    fun getNewstSquare(pageNum: Int, pageSize: Int) = launch { loadNewstSquare(pageNum, pageSize) }
    fun getFollowSquare(pageNum: Int, pageSize: Int) = launch { loadFollowSquare(pageNum, pageSize) }
    fun getCircle() = launch { GetCircleTask(this@SquareViewModel).run() }
    /**
     * request and type are separate values. request is echoed back as SquareUIModel.type of the
     * progress state, while type is only sent to the repository.
     */
    fun getHotSquare(request: Int, circleId: String, type: Int, pageNum: Int, pageSize: Int) = launch {
        // this@SquareViewModel ensures the view model itself is passed, not whatever receiver the
        // launch block has.
        hotSquareLoad(this@SquareViewModel, request, circleId, type, pageNum, pageSize)
    }
    /**
     * request is echoed back in SquareUIModel.type of the first state, as in getHotSquare. The
     * square loaders that don't pass it emit -1.
     */
    fun getComDynamic(request: Int, circleId: String, city: String, pageNum: Int, pageSize: Int) = launch {
        GetComDynamicTask(this@SquareViewModel, request, circleId, city, pageNum, pageSize).run()
    }
    /**
     * The detail arrives through uiModel as a SquareModel, which the feed tells apart from a Video.
     */
    fun getSquareDetail(dynId: Long) = launch { loadSquareDetail(dynId) }
    /**
     * The comment list and second-level comment loaders share uiCommentModel, so their results
     * arrive on one stream and overwrite each other. Comment info arrives through uiModel.
     */
    fun getCommentList(dynId: Long, type: Int, pageNum: Int, pageSize: Int) = launch {
        loadCommentList(dynId, type, pageNum, pageSize)
    }
    /**
     * addComment answers on uiAddCommentModel with showType 15; addSecondComment answers through
     * uiModel with showType 13.
     */
    fun addComment(dynId: Long, content: String) = launch {
        AddCommentCoroutine(this@SquareViewModel, dynId, content).invoke()
    }
    /**
     * The result arrives through uiModel with showType 15, as do the other actions without a
     * stream of their own, each with its own showType.
     */
    fun fabulousComment(dynId: Long, type: Int) = launch {
        FabulousCommentAction(this@SquareViewModel, dynId, type).execute()
    }
    fun getCommentInfo(commentId: Long) = launch { GetCommentInfoTask(this@SquareViewModel, commentId).run() }
    fun getSecondCommentList(commentId: Long, pageNum: Int, pageSize: Int) = launch {
        loadSecondCommentList(commentId, pageNum, pageSize)
    }
    fun addSecondComment(commentId: Long, replyUserId: Long?, commentSecondId: Long?, content: String) = launch {
        addSecondCommentSuspend(commentId, replyUserId, commentSecondId, content)
    }
    fun fabulousSecondComment(stCommentId: Long, commentId: Long, type: Int) = launch {
        fabulousSecondCommentTask(stCommentId, commentId, type)
    }
    fun addDynHistory(dynId: Long) = launch { AddDynHistoryCoroutine(this@SquareViewModel, dynId).invoke() }
    fun fabulousDyn(dynId: Long, type: Int) = launch { FabulousDynAction(this@SquareViewModel, dynId, type).execute() }
    /**
     * The repository call runs inside the launched block before the callback object is built, and
     * the callback only receives its return value.
     */
    fun superFabulousDyn(dynId: Long) = launch {
        // A super like is a like of type 2.
        SquareViewModelSuperFabulousDynCallback(this@SquareViewModel, fabulousDynRepository.fabulousDyn(dynId, 2)).invoke()
    }
    fun getMineDyn(followId: Long, pageNum: Int, pageSize: Int) = launch {
        mineDynLoad(this@SquareViewModel, followId, pageNum, pageSize)
    }
    fun getTalentList() = launch { newLoadTalentList() }
    /**
     * Calling the new object with () means NotifyDynContentTask is used through an invoke
     * operator; GetVideoUrlTask and PublishDynTask below work the same way.
     */
    fun notifyDynContent(dynId: Long, content: String) = launch { NotifyDynContentTask(this@SquareViewModel, dynId, content)() }
    fun delDyn(dynId: Long) = launch { DelDynAction(this@SquareViewModel, dynId).execute() }
    fun collectDyn(dynId: Long, type: Int) = launch { collectDynSuspend(dynId, type) }
    fun shieldDyn(otherId: Long, type: Int) = launch { SquareViewModelShieldDynAction(this@SquareViewModel, otherId, type).invoke() }
    fun followUser(followId: Long, type: Int) = launch { followUserTask(followId, type) }
    fun followTalent(followId: Long, type: Int) = launch { followTalentTask(followId, type) }
    fun getVideoUrl(videoId: String) = launch { GetVideoUrlTask(this@SquareViewModel, videoId)() }
    fun publishDyn(publishDyn: PublishDynPostBean) = launch { PublishDynTask(this@SquareViewModel, publishDyn)() }
    fun publishResource(publishResource: PublishSourcePostBean) = launch {
        SquareViewModelPublishResourceAction(this@SquareViewModel, publishResource).invoke()
    }
    fun getVideoInfo() = launch { newLoadVideoInfo() }
    fun getLocation() = launch { locationLoad(this@SquareViewModel) }
    fun delComment(commentId: Long?, commentSecondId: Long?) = launch { delCommentSuspend(commentId, commentSecondId) }

    /**
     * This emits CommentUIModel(true, null, null). Any earlier list or error on uiCommentModel is
     * replaced for observers until the next state is set.
     */
    internal fun showCommentListLoading() = CommentUIState(showProgress = true)

    /**
     * Each call builds a fresh AddSecondCommentCoroutine bound to this view model and runs the
     * loading block with it. addSecondCommentResult builds another one, so the start and result
     * steps don't share an instance.
     */
    internal fun addSecondCommentStart(commentId: Long, replyUserId: Long?, commentSecondId: Long?, content: String) =
        AddSecondCommentLoadingBlock(AddSecondCommentCoroutine(this)).invoke()

    internal fun addSecondCommentResult(result: Result<*>) =
        AddSecondCommentResultBlock(AddSecondCommentCoroutine(this), result).invoke()

    /**
     * The result is handed unchanged, together with this view model, to FabulousSecondCommentUi,
     * and its run() does the rest.
     */
    internal fun fabulousSecondCommentUpdate(result: Result<*>) = FabulousSecondCommentUi(this, result).run()

    /** 更新圈子数据的状态 */
    internal fun circleUiState(showProgress: Boolean = false, showError: String? = null, showSuccess: List<CircleModel>? = null,
                              fail: String? = showError, data: List<CircleModel>? = showSuccess) {
        // fail and data default to showError and showSuccess, so a caller can use either name. If
        // both are given, the second name wins: circleUiState(showError = "a", fail = "b") puts
        // "b" into the model's showError.
        val model = CircleUIModel(showProgress, fail, data)
        // LiveData.setValue must be called on the main thread. The stream keeps only this latest
        // model, so an observer that attaches later sees this state and none before it.
        uiCircleModel.value = model
    }

    /** 更新广场数据的状态 */
    internal fun squareUiState(type:Int = -1,showProgress: Boolean = false, showError: String? = null, showSuccess: List<SquareModel>? = null,
                              loading: Boolean = showProgress, empty: Boolean = loading,
                              message: String? = showError, error: String? = message, data: List<SquareModel>? = showSuccess) {
        // Values pass down a chain of defaults: showProgress goes to loading, then to empty, and
        // only empty reaches the model. showError likewise goes through message to error. For
        // example, squareUiState(showProgress = true) emits showProgress true with type -1, while
        // squareUiState(showProgress = true, empty = false) emits false. The later name always
        // overrides the earlier one.
        val model = SquareUIModel(empty, error, data, type)
        // Every loader that shares this stream replaces the value set here, so a quick second
        // request can hide the result of the first one.
        uiSquareModel.value = model
    }

    /** 更新评论数据的状态 */
    internal fun CommentUIState(showProgress: Boolean = false, showError: String? = null, showSuccess: List<CommentModel>? = null,
                               isLoading: Boolean = showProgress, loading: Boolean = isLoading,
                               message: String? = showError, error: String? = message, data: List<CommentModel>? = showSuccess) {
        // loading comes from isLoading, which comes from showProgress, and error comes from
        // message, which comes from showError. So CommentUIState(showError = "x", message = "y")
        // emits "y" as showError, and CommentUIState(isLoading = true) emits a progress state.
        val model = CommentUIModel(loading, error, data)
        uiCommentModel.value = model
    }

    /** 添加评论 */
    internal fun AddCommentUIState(showProgress: Boolean = false, showType:Int = -1, showError: String? = null, showSuccess: String? = null,
                                  loading: Boolean = showProgress, type: Int = showType, error: String? = showError, msg: String? = showSuccess) {
        // Each alias defaults to its show-prefixed partner and overrides it when passed. For
        // example, AddCommentUIState(showType = 13, type = 15) emits showType 15, and leaving both
        // out emits -1.
        val model = AddCommentUIModel(loading, type, error, msg)
        // The success message is stored as a String in showSuccess, not as a list, which sets this
        // stream apart from the other four.
        uiAddCommentModel.value = model
    }

    /** 更新推荐新人数据的状态 */
    internal fun UserUIState(showProgress: Boolean = false, showError: String? = null, showSuccess: List<UserRecommendModel>? = null,
                            isLoading: Boolean = showProgress, message: String? = showError, data: List<UserRecommendModel>? = showSuccess) {
        // isLoading, message and data shadow showProgress, showError and showSuccess.
        // UserUIState(showError = "e") emits UserUIModel(false, "e", null).
        val model = UserUIModel(isLoading, message, data)
        userRecommendModel.value = model
    }
}
