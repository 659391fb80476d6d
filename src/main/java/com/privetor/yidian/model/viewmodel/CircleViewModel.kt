/*
 * Drives the circle screens. Each public request method starts a block through BaseViewModel's
 * launch and runs one request helper or task object in it, forwarding the caller's arguments. The
 * internal state functions hand results to observers. Each one folds a progress flag, an optional
 * message and an optional list into one of five UI model classes and sets it on the matching
 * LiveData holder. These functions assign value directly, so LiveData requires them to run on the
 * main thread.
 */
package com.privetor.yidian.model.viewmodel

import androidx.lifecycle.MutableLiveData

import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.ActivityModel
import com.privetor.yidian.model.bean.BiBiModel
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.bean.DiscoverCircleModel
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.bean.post.CirclePostBean
import com.privetor.yidian.net.respository.AddBBRepository
import com.privetor.yidian.net.respository.AddCircleListRepository
import com.privetor.yidian.net.respository.AddCircleRepository
import com.privetor.yidian.net.respository.BBListRepository
import com.privetor.yidian.net.respository.CardNotifyRepository
import com.privetor.yidian.net.respository.CircleChangeInfoRepository
import com.privetor.yidian.net.respository.CircleDetailRepository
import com.privetor.yidian.net.respository.CircleListRepository
import com.privetor.yidian.net.respository.CreateCirclePerssionRepository
import com.privetor.yidian.net.respository.CreateCircleProcessRepository
import com.privetor.yidian.net.respository.CreateCircleRepository
import com.privetor.yidian.net.respository.DiscoverCircleRepository
import com.privetor.yidian.net.respository.DiscoverHotLabelRepository
import com.privetor.yidian.net.respository.DynResendRepository
import com.privetor.yidian.net.respository.MineCircleRepository
import com.privetor.yidian.net.respository.OutCircleRepository
import com.privetor.yidian.net.respository.RecommendActListRepository
import com.privetor.yidian.net.respository.RecommendCircleRepository
import com.privetor.yidian.net.respository.UpdateCardNoticeRepository

class CircleViewModel : BaseViewModel() {
    /**
     * Each holder keeps only its most recent UI model. A new state replaces the previous one, and
     * an observer that starts later sees just the latest.
     */
    val uiCircleModel = MutableLiveData<CircleUIModel>()
    val uiLabelModel = MutableLiveData<LabelUIModel>()
    val uiDiscoverCircleModel = MutableLiveData<DiscoverCircleUIModel>()

    val uiActModel = MutableLiveData<ActUIModel>()
    val uiBBModel = MutableLiveData<BBUIModel>()


    // 创建Repository对象，使用懒加载委托
    internal val bbListRepository by lazy { BBListRepository() }
    /**
     * Each repository is built on first read and then reused for the life of the view model. A
     * request that is never issued never constructs its repository.
     */
    internal val outCircleRepository by lazy { OutCircleRepository() }
    internal val circleRepository by lazy { CircleListRepository() }
    internal val circleAddRepository by lazy { AddCircleListRepository() }
    internal val recommendCircleRepository by lazy { RecommendCircleRepository() }
    internal val discoverHotLabelRepository by lazy { DiscoverHotLabelRepository() }
    internal val discoverCircleRepository by lazy { DiscoverCircleRepository() }
    internal val createCircleRepository by lazy { CreateCircleRepository() }
    internal val circleDetailRepository by lazy { CircleDetailRepository() }
    internal val addCircleRepository by lazy { AddCircleRepository() }
    internal val recommendActListRepository by lazy { RecommendActListRepository() }
    internal val circleChangeInfoRepository by lazy { CircleChangeInfoRepository() }
    internal val cardNoticeRepository by lazy { UpdateCardNoticeRepository() }
    internal val mineCircleRepository by lazy { MineCircleRepository() }
    internal val dynResendRepository by lazy { DynResendRepository() }
    internal val cardNotifyRepository by lazy { CardNotifyRepository() }
    internal val createCirclePeremission by lazy { CreateCirclePerssionRepository() }
    internal val createCircleProcessRepository by lazy { CreateCircleProcessRepository() }
    internal val addBBRepository by lazy { AddBBRepository() }


    /**
     * Requests without a matching state helper answer through uiModel (emitUiState).
     */
    fun getCircleDynamicNum() {
        launch { circleDynamicNumFetch() }
    }

    /**
     * The inner call has two arguments, so it resolves to a two-parameter getAddCircle rather than
     * calling this one again. Only the paging values are handed on.
     */
    fun getAddCircle(type: Int, pageNum: Int, pageSize: Int) {
        launch { getAddCircle(pageNum, pageSize) }
    }

    fun getCirclePermission() {
        launch { circlePermissionFetch() }
    }

    fun getCircle(type: Int, code: String, pageNum: Int, pageSize: Int) {
        launch { loadCircle(code, pageNum, pageSize) }
    }

    /**
     * The same list as the no-argument overload, posted without a type; the type argument does
     * not reach the repository or the model.
     */
    fun getRecommendCircle(type: Int) {
        // The qualified this passes the view model itself to the task object, whatever receiver
        // the launch block has. run() is then called inside that block.
        launch { FetchRecommendCircles(this@CircleViewModel).run() }
    }

    fun getDiscoverCircle() {
        launch { loadDiscoverCircle() }
    }

    fun getRecommendCircle() {
        // FgCircle tells the recommended list (type 0) from the user's own circles (type 1).
        launch { RefreshRecommendCircles(this@CircleViewModel).run() }
    }

    fun getRecommendAct() {
        launch { FetchRecommendActs(this@CircleViewModel).run() }
    }

    /**
     * The arguments go in as (type, circleId), an Int then a Long. That order selects a different
     * addCircle overload instead of re-entering this (Long, Int) one.
     */
    fun addCircle(circleId: Long, type: Int) {
        launch { addCircle(type, circleId) }
    }

    fun createCircle(circle: CirclePostBean) {
        launch { createCircleTask(circle) }
    }

    fun getCircleDetail(circleId: Long) {
        launch { circleDetailFetch(circleId) }
    }

    fun updateCircleInfo(circleId: Long, type: Int, content: String, uiType: Int) {
        launch { updateCircleInfoBlock(circleId, type, content) }
    }

    fun cardNotice(circleId: Long, type: Int, uiType: Int) {
        launch { cardNoticeRequest(circleId, type) }
    }

    fun getMineCircle(userId: Long, pageNum: Int, pageSize: Int) {
        launch { loadMineCircle(userId, pageNum, pageSize) }
    }

    fun dynResend(dynId: Long) {
        launch { dynResendTask(dynId) }
    }

    fun outCircle(circleId: Long) {
        launch { outCircleBlock(circleId) }
    }

    fun getHotLabel() {
        launch { loadHotLabel() }
    }

    fun cardNotify(circleId: Long, type: Int) {
        launch { cardNotifyRequest(circleId, type) }
    }

    fun getBBList(circleId: Long, pageNum: Int, pageSize: Int) {
        launch { loadBBList(circleId, pageSize, pageNum) }
    }

    fun addBBContent(circleId: Long, content: String, pid: Long?) {
        launch { addBBContentTask(circleId, content, pid) }
    }

    /**
     * These one-line wrappers give internal callers module-visible entry points that forward
     * straight to the circle detail, create and discover helpers.
     */
    internal fun circleDetailLoading() = showCircleDetailLoading()

    internal fun circleDetailResult(result: Result<*>) = showCircleDetailResult(result)

    internal fun createCircleEnd(result: Result<*>) = createCircleResult(result)

    internal fun showDiscoverCircleLoading() = discoverCircleLoading()

    internal fun showDiscoverCircleResult(result: Result<*>) = discoverCircleResult(result)

    /**
     * Each later parameter defaults to an earlier one: isLoading to showProgress, pageCode to
     * type, message to showError and then on to errorMsg and msg, and data to showSuccess and then
     * to list. Callers may use any alias, but only the last link of each chain reaches the model.
     * For example, UIState(showProgress = true, type = 2) posts CircleUIModel(true, 2, null,
     * null). UIState(showError = "a", msg = "b") posts "b".
     */
    internal fun UIState(
        showProgress: Boolean = false,
        type: Int = -1,
        showError: String? = null,
        showSuccess: List<CircleModel>? = null,
        isLoading: Boolean = showProgress, pageCode: Int = type,
        message: String? = showError, errorMsg: String? = message, msg: String? = errorMsg,
        data: List<CircleModel>? = showSuccess, list: List<*>? = data
    ) {
        // list must hold CircleModel items. The cast is unchecked and does not inspect elements,
        // so a wrong element type only surfaces where an observer reads one.
        @Suppress("UNCHECKED_CAST")
        uiCircleModel.value = CircleUIModel(
            isLoading,
            pageCode,
            msg,
            list as List<CircleModel>?
        )
    }

    /**
     * It takes no alias parameters, so the four arguments map one to one onto
     * DiscoverCircleUIModel. With no arguments it posts a non-loading state with type -1 and no
     * message or list.
     */
    internal fun discoverState(
        showProgress: Boolean = false,
        type: Int = -1,
        showError: String? = null,
        showSuccess: List<DiscoverCircleModel>? = null
    ) {
        uiDiscoverCircleModel.value = DiscoverCircleUIModel(
            showProgress,
            type,
            showError,
            showSuccess
        )
    }

    /**
     * This uses the same aliasing as UIState: isLoading, message and list default to showProgress,
     * showError and showSuccess. An alias passed explicitly wins, so ActState(showError = "a",
     * message = "b") posts "b".
     */
    internal fun ActState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<ActivityModel>? = null,
        isLoading: Boolean = showProgress, message: String? = showError, list: List<*>? = showSuccess
    ) {
        // The same unchecked cast applies here: list must contain ActivityModel items.
        @Suppress("UNCHECKED_CAST")
        uiActModel.value =
            ActUIModel(
                isLoading,
                message,
                list as List<ActivityModel>?
            )
    }

    /**
     * message and data default to showError and showSuccess, and they override them when passed.
     * data is already typed as a BiBiModel list, so no cast is needed before building the model.
     */
    internal fun BBState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<BiBiModel>? = null,
        message: String? = showError, data: List<BiBiModel>? = showSuccess
    ) {
        uiBBModel.value = BBUIModel(
            showProgress,
            message,
            data
        )
    }

    /**
     * errorMsg and data default to showError and showSuccess, and they take precedence when
     * passed. With no arguments it posts a non-loading state with no message or list.
     */
    internal fun labelUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<LabelModel>? = null,
        errorMsg: String? = showError, data: List<LabelModel>? = showSuccess
    ) {
        uiLabelModel.value =
            LabelUIModel(
                showProgress,
                errorMsg,
                data
            )
    }

    /**
     * All five UI model classes share one shape: a progress flag, an optional error message and an
     * optional success list. Only the circle and discover models also carry a type, which UIState
     * and discoverState default to -1. Being data classes, two states with equal fields compare
     * equal.
     */
    data class CircleUIModel(
        val showProgress: Boolean,//是否展示加载进度条 true-展示 false-不展示
        val type: Int,//加载的类型
        val showError: String?,//错误信息
        val showSuccess: List<CircleModel>?//成功的信息
    )

    data class DiscoverCircleUIModel(
        val showProgress: Boolean,//是否展示加载进度条 true-展示 false-不展示
        val type: Int,//加载的类型
        val showError: String?,//错误信息
        val showSuccess: List<DiscoverCircleModel>?//成功的信息
    )

    data class ActUIModel(
        val showProgress: Boolean,//是否展示加载进度条 true-展示 false-不展示
        val showError: String?,//错误信息
        val showSuccess: List<ActivityModel>?//成功的信息
    )

    data class BBUIModel(
        val showProgress: Boolean,//是否展示加载进度条 true-展示 false-不展示
        val showError: String?,//错误信息
        val showSuccess: List<BiBiModel>?//成功的信息
    )

    data class LabelUIModel(
        val showProgress: Boolean,//是否展示加载进度条 true-展示 false-不展示
        val showError: String?,//错误信息
        val showSuccess: List<LabelModel>?//成功的信息
    )

}
