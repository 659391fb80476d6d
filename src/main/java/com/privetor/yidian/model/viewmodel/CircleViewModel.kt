package com.privetor.yidian.model.viewmodel

import androidx.lifecycle.MutableLiveData

import com.privetor.yidian.base.BaseViewModel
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

/**
 * Each screen list has its own LiveData, and a finished request replaces the whole UI model rather
 * than merging into the previous one.
 */
class CircleViewModel : BaseViewModel() {
    /**
     * getCircle, getAddCircle, getMineCircle and both getRecommendCircle overloads all post here,
     * so if two run together, whichever finishes last is what observers see.
     */
    val uiCircleModel = MutableLiveData<CircleUIModel>()
    val uiLabelModel = MutableLiveData<LabelUIModel>()
    val uiDiscoverCircleModel = MutableLiveData<DiscoverCircleUIModel>()

    val uiActModel = MutableLiveData<ActUIModel>()
    val uiBBModel = MutableLiveData<BBUIModel>()


    // 创建Repository对象，使用懒加载委托
    private val bbListRepository by lazy { BBListRepository() }
    private val outCircleRepository by lazy { OutCircleRepository() }
    private val circleRepository by lazy { CircleListRepository() }
    private val circleAddRepository by lazy { AddCircleListRepository() }
    private val recommendCircleRepository by lazy { RecommendCircleRepository() }
    private val discoverHotLabelRepository by lazy { DiscoverHotLabelRepository() }
    private val discoverCircleRepository by lazy { DiscoverCircleRepository() }
    private val createCircleRepository by lazy { CreateCircleRepository() }
    private val circleDetailRepository by lazy { CircleDetailRepository() }
    private val addCircleRepository by lazy { AddCircleRepository() }
    private val recommendActListRepository by lazy { RecommendActListRepository() }
    private val circleChangeInfoRepository by lazy { CircleChangeInfoRepository() }
    private val cardNoticeRepository by lazy { UpdateCardNoticeRepository() }
    private val mineCircleRepository by lazy { MineCircleRepository() }
    private val dynResendRepository by lazy { DynResendRepository() }
    private val cardNotifyRepository by lazy { CardNotifyRepository() }
    private val createCirclePeremission by lazy { CreateCirclePerssionRepository() }
    private val createCircleProcessRepository by lazy { CreateCircleProcessRepository() }
    private val addBBRepository by lazy { AddBBRepository() }


    /**
     * Requests without a matching state helper post nothing to any LiveData in this class, so
     * their results reach no observer through it.
     */
    fun getCircleDynamicNum() {
        launch {
            createCircleProcessRepository.getCircleDynamicNum()
        }
    }

    fun getAddCircle(type: Int, pageNum: Int, pageSize: Int) {
        launch {
            UIState(showSuccess = circleAddRepository.getAddCircle(pageNum, pageSize))
        }
    }

    fun getCirclePermission() {
        launch {
            createCirclePeremission.getCirclePermission()
        }
    }

    fun getCircle(type: Int, code: String, pageNum: Int, pageSize: Int) {
        launch {
            UIState(showSuccess = circleRepository.getCircle(code, pageNum, pageSize))
        }
    }

    /**
     * Posts exactly what the no-argument overload posts; the type argument does not reach the
     * repository or the model.
     */
    fun getRecommendCircle(type: Int) {
        launch {
            UIState(showSuccess = recommendCircleRepository.getRecommendCircle())
        }
    }

    fun getDiscoverCircle() {
        launch {
            discoverState(showSuccess = discoverCircleRepository.getDiscoverCircle())
        }
    }

    fun getRecommendCircle() {
        launch {
            UIState(showSuccess = recommendCircleRepository.getRecommendCircle())
        }
    }

    fun getRecommendAct() {
        launch {
            ActState(showSuccess = recommendActListRepository.getRecommendAct())
        }
    }

    /**
     * The repository takes type before circleId, the reverse of this method's parameter order.
     */
    fun addCircle(circleId: Long, type: Int) {
        launch {
            addCircleRepository.addCircle(type, circleId)
        }
    }

    fun createCircle(circle: CirclePostBean) {
        launch {
            createCircleRepository.createCircle(circle)
        }
    }

    fun getCircleDetail(circleId: Long) {
        launch {
            circleDetailRepository.getCircleDetail(circleId)
        }
    }

    fun updateCircleInfo(circleId: Long, type: Int, content: String, uiType: Int) {
        launch {
            circleChangeInfoRepository.updateCircleInfo(circleId, type, content)
        }
    }

    fun cardNotice(circleId: Long, type: Int, uiType: Int) {
        launch {
            cardNoticeRepository.cardNotice(circleId, type)
        }
    }

    fun getMineCircle(userId: Long, pageNum: Int, pageSize: Int) {
        launch {
            UIState(showSuccess = mineCircleRepository.getMineCircle(userId, pageNum, pageSize))
        }
    }

    fun dynResend(dynId: Long) {
        launch {
            dynResendRepository.dynResend(dynId)
        }
    }

    fun outCircle(circleId: Long) {
        launch {
            outCircleRepository.outCircle(circleId)
        }
    }

    fun getHotLabel() {
        launch {
            labelUIState(showSuccess = discoverHotLabelRepository.getHotLabel())
        }
    }

    fun cardNotify(circleId: Long, type: Int) {
        launch {
            cardNotifyRepository.cardNotify(circleId, type)
        }
    }

    fun getBBList(circleId: Long, pageNum: Int, pageSize: Int) {
        launch {
            BBState(showSuccess = bbListRepository.getBBList(circleId, pageNum, pageSize))
        }
    }

    /**
     * A null pid is passed to the repository unchanged.
     */
    fun addBBContent(circleId: Long, content: String, pid: Long?) {
        launch {
            addBBRepository.addBBContent(circleId, content, pid)
        }
    }

    /**
     * Every call site passes only showSuccess, so a posted model always has showProgress false,
     * type -1 and showError null. A null list from the repository still posts a model in which
     * both showError and showSuccess are null.
     */
    private fun UIState(
        showProgress: Boolean = false,
        type: Int = -1,
        showError: String? = null,
        showSuccess: List<CircleModel>? = null
    ) {
        // Assigning value on LiveData must happen on the main thread and notifies active observers
        // even when the new model equals the old one.
        uiCircleModel.value = CircleUIModel(
            showProgress,
            type,
            showError,
            showSuccess
        )
    }

    /**
     * Same defaults as UIState, but posts to the discover LiveData so that discover results never
     * overwrite the circle list.
     */
    private fun discoverState(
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
     * Unlike the circle models, this one has no type field, so observers cannot tell which request
     * produced it.
     */
    private fun ActState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<ActivityModel>? = null
    ) {
        uiActModel.value =
            ActUIModel(
                showProgress,
                showError,
                showSuccess
            )
    }

    private fun BBState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<BiBiModel>? = null
    ) {
        uiBBModel.value = BBUIModel(
            showProgress,
            showError,
            showSuccess
        )
    }

    private fun labelUIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<LabelModel>? = null
    ) {
        uiLabelModel.value =
            LabelUIModel(
                showProgress,
                showError,
                showSuccess
            )
    }

    /**
     * A data class, so two models with equal fields and equal lists compare equal.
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
