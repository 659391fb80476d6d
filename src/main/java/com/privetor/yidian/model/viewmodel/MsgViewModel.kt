/*
 * Loads paged lists of message entries (likes, shares, comments and follows) and a tips result
 * through one repository per kind, and publishes each list state to the view through uiLikeModel.
 * Each loader launches a coroutine and switches to the main dispatcher to post a first state. It
 * then calls its repository outside that block and switches back to post either the data or the
 * error message. All four list loaders write to the same LiveData, so when calls overlap their
 * states interleave and the last post wins.
 */
package com.privetor.yidian.model.viewmodel

import androidx.lifecycle.MutableLiveData
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.MsgLikeModel
import com.privetor.yidian.net.respository.MsgCommentRepository
import com.privetor.yidian.net.respository.MsgFollowRepository
import com.privetor.yidian.net.respository.MsgLikeRepository
import com.privetor.yidian.net.respository.MsgShareRepository
import com.privetor.yidian.net.respository.MsgTipsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *description:Msg ViewModel 提供每个消息界面需要的数据实体更新
 */
class MsgViewModel : BaseViewModel() {

    //MsgView 的 UI Model
    data class UIModel(
        val showProgress: Boolean,
        val showError: String?,
        val showSuccess: List<MsgLikeModel>?
    )

    //定义一个建立MsgView所有UIState的UIModel
    val uiLikeModel = MutableLiveData<MsgViewModel.UIModel>()

    /**
     * Repositories are built on first use, so a screen that calls only one loader constructs only
     * that repository.
     */
    private val msgLikeRepository: MsgLikeRepository by lazy {
        MsgLikeRepository()
    }
    private val msgCommentRepository: MsgCommentRepository by lazy {
        MsgCommentRepository()
    }
    private val msgShareRepository: MsgShareRepository by lazy {
        MsgShareRepository()
    }
    private val msgFollowRepository: MsgFollowRepository by lazy {
        MsgFollowRepository()
    }
    /**
     * The tips repository is used only by getMsgTips, whose results go through emitUiState rather
     * than uiLikeModel.
     */
    private val msgTipsRepository: MsgTipsRepository by lazy {
        MsgTipsRepository()
    }

    //点赞消息的UIState
    fun getMsgLike(pageNum: Int, pageSize: Int) {
        //获取数据协程域
        launch {
            //切换到主线程
            withContext(Dispatchers.Main) {
                //告知 View 显示 Progress
                UIState(showProgress = true)
            }

            //网络请求,获取到result的数据
            val result = msgLikeRepository.getMsgLike(pageNum, pageSize)

            // The result counts as a success when its status equals the status of
            // Result.success(result). Otherwise its message is posted as the error. A success
            // posts UIModel(false, null, list), which also clears the progress flag set before the
            // request.
            withContext(Dispatchers.Main) {
                //更新主UI
                if (Result.success(result).status == result.status) {
                    //告知 View 显示 msgLike数据
                    UIState(showSuccess = (result.data as List<MsgLikeModel>))

                } else {
                    //告知 View 显示 Error
                    UIState(showError = result.message)
                }
            }
        }

    }

    //分享消息的UIState
    fun getMsgShare(pageNum: Int, pageSize: Int) {
        //获取数据协程域
        launch {
            //切换到主线程
            withContext(Dispatchers.Main) {
                //告知 View 显示 Progress
                UIState(showProgress = true)
            }

            //网络请求,获取到result的数据
            val result = msgShareRepository.getMsgShare(pageNum, pageSize)

            // Share results use the like model type and the same LiveData, so the view can tell
            // which list it received only from the loader it called last.
            withContext(Dispatchers.Main) {
                //更新主UI
                if (Result.success(result).status == result.status) {
                    //告知 View 显示 msgShare数据
                    UIState(showSuccess = (result.data as List<MsgLikeModel>))

                } else {
                    //告知 View 显示 Error
                    UIState(showError = result.message)
                }
            }
        }

    }

    //评论消息的UIState
    fun getMsgComment(pageNum: Int, pageSize: Int) {
        //获取数据协程域
        launch {
            //切换到主线程
            withContext(Dispatchers.Main) {
                //告知 View 不显示 Progress
                UIState(showProgress = false)
            }

            //网络请求,获取到result的数据
            val result = msgCommentRepository.getMsgComment(pageNum, pageSize)

            // Unlike the like, share and follow loaders, this one first posts UIModel(false, null,
            // null). That empties any list already shown before the request returns, without
            // showing progress.
            withContext(Dispatchers.Main) {
                //更新主UI
                if (Result.success(result).status == result.status) {
                    //告知 View 显示 msgComment数据
                    UIState(showSuccess = (result.data as List<MsgLikeModel>))

                } else {
                    //告知 View 显示 Error
                    UIState(showError = result.message)
                }
            }
        }

    }

    //关注消息的UIState
    fun getMsgFollow(pageNum: Int, pageSize: Int) {
        //获取数据协程域
        launch {
            //切换到主线程
            withContext(Dispatchers.Main) {
                //告知 View 显示 Progress
                UIState(showProgress = true)
            }

            //网络请求,获取到result的数据
            val result = msgFollowRepository.getMsgFollow(pageNum, pageSize)

            // Follow results are cast to List<MsgLikeModel> in the same way as likes and shares.
            withContext(Dispatchers.Main) {
                //更新主UI
                if (Result.success(result).status == result.status) {
                    //告知 View 显示 msgFollow数据
                    UIState(showSuccess = (result.data as List<MsgLikeModel>))

                } else {
                    //告知 View 显示 Error
                    UIState(showError = result.message)
                }
            }
        }

    }

    //获取消息提醒数据
    fun getMsgTips() {
        //获取数据协程域
        launch {
            //切换到主线程
            withContext(Dispatchers.Main) {
                //告知 View 不显示 Progress
                emitUiState(showProgress = false)
            }

            //网络请求,获取到result的数据
            val result = msgTipsRepository.getMsgTips()

            // Both outcomes here go to emitUiState with a data or a message argument, so
            // uiLikeModel is not changed by the tips loader.
            withContext(Dispatchers.Main) {
                //更新主UI
                if (Result.success(result).status == result.status) {
                    //告知 View 显示 msgTips 数据
                    emitUiState(data = result.data)
                } else {
                    //告知 View 显示 Error
                    emitUiState(message = result.message)
                }
            }
        }

    }

    //定义统一的UI状态
    private fun UIState(
        showProgress: Boolean = false,
        showError: String? = null,
        showSuccess: List<MsgLikeModel>? = null,
    ) {
        // Each call builds a whole new model, so any field not passed falls back to its default.
        // For example, UIState(showError = "x") gives UIModel(false, "x", null), which drops any
        // list shown before.
        val msgUiModel = UIModel(showProgress, showError, showSuccess)
        // LiveData value assignment must run on the main thread, which is why every loader posts
        // from inside withContext(Dispatchers.Main).
        uiLikeModel.value = msgUiModel
    }

}
