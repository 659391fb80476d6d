/*
 * Shows the list of pending and failed post-publish tasks and keeps each row in step with the
 * background publish workers. The rows start as a copy of ConstantCache.list. Progress and failure
 * events from the worker LiveData streams come into onChanged, which finds the row by the event's
 * tag. Cancelling a row stops its WorkManager jobs, removes it from every list and saves the
 * remaining drafts. Retrying restarts the step named by the row's failedType, and completeLiveData
 * is posted false once no rows remain.
 */
package com.privetor.yidian.ui.dynamic.publish

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.WorkManager
import android.view.View
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.TaskListAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.cache.ConstantCache
import com.privetor.yidian.listener.OnItemLefClickListener
import com.privetor.yidian.listener.OnItemRightClickListener
import com.privetor.yidian.listener.OnPublishCompleteListener
import com.privetor.yidian.model.bean.post.PrePublishData
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.CompletePublishDynData
import com.privetor.yidian.model.livedata.CreateDynFailedModel
import com.privetor.yidian.model.livedata.OssUploadFailedModel
import com.privetor.yidian.model.livedata.PostPathFailedModel
import com.privetor.yidian.model.livedata.ProgressPublishDynData
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.ui.dynamic.publish.manager.work.worker.PublishManager
import com.privetor.yidian.ui.dynamic.publish.manager.work.worker.PublishWorker
import com.privetor.yidian.ui.dynamic.publish.manager.work.worker.UploadFilePathWorker
import com.privetor.yidian.ui.dynamic.publish.manager.work.worker.UploadOssFileWorker
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PrefsUtils
import com.privetor.yidian.util.longToast
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_task_manager.*

class TaskManagerActivity : BaseVMActivity<BaseViewModel>(), OnLazyClickListener, OnPublishCompleteListener,
    Observer<Any> {
    override fun getLayoutResId() = R.layout.act_task_manager

    // Created in initView; initData and every row update go through it, so initView must run
    // first.
    private var taskListAdapter: TaskListAdapter? = null
    // Rows copied from ConstantCache.list; cancel removes by the same position here, in
    // ConstantCache.list and in the adapter, so all three must stay index-aligned.
    private var taskList = ArrayList<PrePublishData>()
    // Holds the adapter's own dataList, so a worker event's tag can be turned into the adapter
    // position of its row.
    private var prePublishList: ArrayList<PrePublishData>? = null

    override fun initView() {
        setStatusBar()
        taskListAdapter = TaskListAdapter(this)
        taskRecyclerView.setHasFixedSize(true)
        taskRecyclerView.itemAnimator = null
        taskRecyclerView.layoutManager = LinearLayoutManager(this)
        taskRecyclerView.adapter = taskListAdapter
        // The streams are cleared before they are observed, because a LiveData observer gets the
        // value it already holds as soon as it becomes active.
        UploadOssFileWorker.ossUploadFailLiveData.clearLiveData()
        UploadOssFileWorker.progressLiveData.clearLiveData()
        PublishWorker.progressLiveData.clearLiveData()
        UploadFilePathWorker.progressLiveData.clearLiveData()
        PublishWorker.createDynFailLiveData.clearLiveData()
        UploadFilePathWorker.postPathLiveData.clearLiveData()
        // This activity is the one observer for all six streams, and onChanged tells the events
        // apart by their type.
        UploadOssFileWorker.ossUploadFailLiveData.observe(this, this)
        UploadOssFileWorker.progressLiveData.observe(this, this)
        PublishWorker.progressLiveData.observe(this, this)
        UploadFilePathWorker.progressLiveData.observe(this, this)
        UploadFilePathWorker.postPathLiveData.observe(this, this)
        PublishWorker.createDynFailLiveData.observe(this, this)
    }

    override fun initData() {
        taskList.addAll(ConstantCache.list)
        taskListAdapter?.addAll(taskList)
        // The cast throws if the adapter or its dataList is null, so the adapter must already be
        // set up here.
        prePublishList = taskListAdapter?.dataList as ArrayList
        taskListAdapter?.setCompleteListener(this)
        taskListAdapter?.setCancelListener(object : OnItemRightClickListener {
            override fun OnItemRightClick(binding: ViewDataBinding?, view: View, position: Int) {
                //删除草稿箱数据
                WorkManager.getInstance(this@TaskManagerActivity).cancelAllWorkByTag(taskList[position].preSourceData.tag)
                WorkManager.getInstance(this@TaskManagerActivity).cancelAllWorkByTag(taskList[position].preSourceData.tag + taskList[position].preSourceData.draftDynData.dynId)
                // The same position is removed from the shared cache, the local copy and the
                // adapter; if the lists were out of step, a different task would be dropped from
                // one of them.
                ConstantCache.list.removeAt(position)
                taskList.removeAt(position)
                taskListAdapter?.remove(position)
                //重新写入草稿
                PrefsUtils.writeDraftDynList(
                    this@TaskManagerActivity,
                    "DraftDynList",
                    taskList
                )
                // An empty list after the removal posts false on completeLiveData, the same signal
                // publishComplete sends when its size reaches 0.
                taskListAdapter?.dataList.apply {
                    if (this?.size == 0) {
                        completeLiveData.postValue(CompletePublishDynData(false))
                    }
                }
            }
        })
        taskListAdapter?.setRepeatListener(object : OnItemLefClickListener {
            override fun OnItemLeftClick(binding: ViewDataBinding?, view: View, position: Int) {
                val taskData = taskListAdapter?.dataList!![position]
                // The stored failedType picks the step to restart. A value that matches none of
                // the three PublishManager constants does nothing.
                when (taskListAdapter?.dataList!![position].failedType) {
                    PublishManager.instance.CREATE_DYN_ERROR -> {
                        // Every branch first sets the row to its restart progress (1, 30 or 98)
                        // and only then checks the network, so the row shows the new value even
                        // when only the error toast follows.
                        updateProgress(position, 1)
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext))
                            PublishManager.instance.retryCreateDyn(
                                taskData.preSourceData.draftDynData,
                                taskData.preSourceData.tag
                            )
                        else longToast(this@TaskManagerActivity, R.string.net_error_txt)
                    }
                    PublishManager.instance.UPLOAD_FILE_ERROR -> {
                        updateProgress(position, 30)
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext))
                            // The upload restarts with the draft's dynId, and the 30 passed here
                            // is the same value just shown on the row.
                            PublishManager.instance.retryUploadFile(
                                taskData.preSourceData.draftDynData,
                                taskData.preSourceData.tag,
                                taskData.preSourceData.draftDynData.dynId,
                                30
                            )
                        else longToast(this@TaskManagerActivity, R.string.net_error_txt)
                    }
                    PublishManager.instance.POST_FILE_ERROR -> {
                        updateProgress(position, 98)
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext))
                            PublishManager.instance.postFilePath(taskData.preSourceData)
                        else longToast(this@TaskManagerActivity, R.string.net_error_txt)
                    }
                }
            }
        })
    }

    // findViewHolderForAdapterPosition gives null for rows that are not laid out, so updates to
    // off-screen rows are dropped.
    private fun updateProgress(position: Int, progress: Int) {
        val holder = taskRecyclerView.findViewHolderForAdapterPosition(position)
        holder?.let {
            (holder as TaskListAdapter.TaskViewHolder).updatePublishState(progress)
        }
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }
        }

    }

    // Sets dark status bar text, pads the title layout below the status bar and keeps the keyboard
    // option on.
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.keyboardEnable(true)?.init()
    }

    // Three failure types mark the matching row as failed, and progress events set its percentage.
    // Any other type, including CompletePublishDynData, is ignored.
    override fun onChanged(t: Any?) {
        when (t) {
            //上传oss 失败
            is OssUploadFailedModel -> {
                // The return inside the inline forEach leaves onChanged itself, so only the first
                // row with a matching tag is updated. For example, a match at list index 2 updates
                // the holder at adapter position 2, if that row is visible.
                prePublishList!!.forEach { prePublishData ->
                    if (prePublishData.preSourceData.tag == t.tag) {
                        val position = prePublishList!!.indexOf(prePublishData)
                        val viewHolder = taskRecyclerView.findViewHolderForAdapterPosition(position)
                        viewHolder?.let {
                            (viewHolder as TaskListAdapter.TaskViewHolder).updatePublishFailedState()
                        }
                        return
                    }
                }
            }
            //动态创建失败
            is CreateDynFailedModel -> {
                prePublishList!!.forEach { prePublishData ->
                    if (prePublishData.preSourceData.tag == t.tag) {
                        val position = prePublishList!!.indexOf(prePublishData)
                        val viewHolder = taskRecyclerView.findViewHolderForAdapterPosition(position)
                        viewHolder?.let {
                            (viewHolder as TaskListAdapter.TaskViewHolder).updatePublishFailedState()
                        }
                        return
                    }
                }
            }
            //上传文件信息到服务器失败
            is PostPathFailedModel -> {
                prePublishList!!.forEach { prePublishData ->
                    if (prePublishData.preSourceData.tag == t.tag) {
                        val position = prePublishList!!.indexOf(prePublishData)
                        val viewHolder = taskRecyclerView.findViewHolderForAdapterPosition(position)
                        viewHolder?.let {
                            (viewHolder as TaskListAdapter.TaskViewHolder).updatePublishFailedState()
                        }
                        return
                    }
                }
            }
            //上传进度数据
            is ProgressPublishDynData -> {
                // Progress from all three worker kinds arrives as ProgressPublishDynData, so one
                // row can move through upload, create and post stages on the same bar.
                prePublishList!!.forEach { prePublishData ->
                    if (prePublishData.preSourceData.tag == t.tag) {
                        val position = prePublishList!!.indexOf(prePublishData)
                        val viewHolder = taskRecyclerView.findViewHolderForAdapterPosition(position)
                        viewHolder?.let {
                            (viewHolder as TaskListAdapter.TaskViewHolder).updatePublishState(t.progress)
                        }
                        return
                    }
                }
            }
        }
    }

    // All six observers registered in initView are removed here, after the base teardown.
    override fun onDestroy() {
        super.onDestroy()
        PublishWorker.progressLiveData.removeObserver(this)
        PublishWorker.createDynFailLiveData.removeObserver(this)
        UploadOssFileWorker.ossUploadFailLiveData.removeObserver(this)
        UploadOssFileWorker.progressLiveData.removeObserver(this)
        UploadFilePathWorker.progressLiveData.removeObserver(this)
        UploadFilePathWorker.postPathLiveData.removeObserver(this)
    }

    companion object {
        /**
         * A shared stream that outlives this activity; it is posted false once the task list
         * becomes empty, either by a cancel or by the adapter's completion callback.
         */
        var completeLiveData = CleanLiveData<CompletePublishDynData>()
    }

    // The adapter calls this with its remaining task count. At 0 the empty signal is posted and
    // the screen closes; any other size leaves it open.
    override fun publishComplete(size: Int) {
        if (size == 0) {
            completeLiveData.postValue(CompletePublishDynData(false))
            finish()
        }
    }

}
