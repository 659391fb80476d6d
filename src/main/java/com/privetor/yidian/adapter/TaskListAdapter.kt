/*
 * Shows pending publish tasks, one row each, with a thumbnail, a title taken from the post text or
 * the first media's type, and a status line. Each row's state comes from the item's failedType:
 * error stages show a red retry prompt, and in-progress stages show a fixed percentage. Tapping
 * retry greys the row, calls the repeat listener, switches the matching entry in
 * ConstantCache.list from its error stage to the in-progress stage, saves that list and animates
 * the percentage upward. Calling updatePublishState with 100 removes the row, vibrates and reports
 * the remaining count to the completion listener.
 */
package com.privetor.yidian.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.cache.ConstantCache
import com.privetor.yidian.listener.OnItemLefClickListener
import com.privetor.yidian.listener.OnItemRightClickListener
import com.privetor.yidian.listener.OnPublishCompleteListener
import com.privetor.yidian.model.bean.post.PrePublishData
import com.privetor.yidian.ui.dynamic.publish.TaskManagerActivity
import com.privetor.yidian.ui.dynamic.publish.manager.work.worker.PublishManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PrefsUtils
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.config.PictureMimeType

class TaskListAdapter(context: Activity) : BaseBindingAdapter<PrePublishData>(context) {

    /**
     * The same Activity passed to the constructor. It is given to WorkManager and cast to
     * TaskManagerActivity as the lifecycle owner, so the adapter must be hosted by that activity.
     */
    var mContext: Activity = context

    /**
     * Stays null until setCancelListener is called, and a cancel tap does nothing while it is
     * null.
     */
    private var cancelListener: OnItemRightClickListener? = null

    /**
     * While this is null, a retry tap does nothing at all: the row is not greyed and the cached
     * state is not changed.
     */
    private var repeatListener: OnItemLefClickListener? = null

    /**
     * Called with the safe-call operator, so a missing listener only skips the report.
     */
    private var completeListener: OnPublishCompleteListener? = null

    fun setCancelListener(cancelListener: OnItemRightClickListener) {
        this.cancelListener = cancelListener
    }

    fun setRepeatListener(repeatListener: OnItemLefClickListener){
        this.repeatListener = repeatListener
    }

    fun setCompleteListener(completeListener: OnPublishCompleteListener){
        this.completeListener = completeListener
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_task_list
    }

    /**
     * This cast holds because onCreateViewHolder only ever returns TaskViewHolder.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: PrePublishData, position: Int) {
        (holder as TaskViewHolder).setData(holder.itemView, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return TaskViewHolder(getRootView(parent))
    }

    inner class TaskViewHolder(itemView: View): BaseBindingViewHolder(itemView), OnLazyClickListener {

        /**
         * 发布的动态
         */
        var publishDyn: PrePublishData? = null

        fun setData(itemView: View, model: PrePublishData, position: Int) {
            publishDyn = model
            // When sourceList is empty, neither the thumbnail nor the title is set here, so those
            // views keep whatever they last showed.
            if (model.preSourceData.draftDynData.sourceList.isNotEmpty()){
                Glide.with(itemView.context).load(model.preSourceData.draftDynData.sourceList[0].realPath)
                        .apply(GlideUtils.getAvatarImageRequestOptions(4))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))

                if (TextUtils.isEmpty(model.preSourceData.draftDynData.publishDyn.content)){
                    // With no text, the first source's mime type picks the label: any image type
                    // gives "[图片]", and everything else gives "[视频]".
                    if (PictureMimeType.isHasImage(model.preSourceData.draftDynData.sourceList[0].mimeType)){
                        itemView.findViewById<AppCompatTextView>(R.id.task_name_tv).text = "[图片]"
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.task_name_tv).text = "[视频]"
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.task_name_tv).text = model.preSourceData.draftDynData.publishDyn.content
                }
            }
            // 2: 图片动态, 3: 视频动态
            when(model.preSourceData.draftDynData.publishDyn.type){
                2 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.VISIBLE
                    // The badge counts every source, including the one shown as the thumbnail, so
                    // three images give "+3". Any type other than 2 or 3 leaves both views as they
                    // were.
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).text =
                        "+${model.preSourceData.draftDynData.sourceList.size}"
                }
                3 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.INVISIBLE
                }
            }

            // Error stages show the failure state. Each in-progress stage shows a fixed
            // percentage: 20 for creating, 30 for uploading and 98 for posting files. Any other
            // value leaves the status text and retry button unchanged.
            when (model.failedType) {
                PublishManager.instance.CREATE_DYN_ERROR, PublishManager.instance.POST_FILE_ERROR, PublishManager.instance.UPLOAD_FILE_ERROR -> {
                    updatePublishFailedState()
                }
                PublishManager.instance.CREATE_DYN_ING -> {
                    updatePublishState(20)
                }
                PublishManager.instance.UPLOAD_FILE_ING -> {
                    updatePublishState(30)
                }
                PublishManager.instance.POST_FILE_ING -> {
                    updatePublishState(98)
                }
            }

            // Runs on every bind and registers this holder again as the click handler for both
            // buttons.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatTextView>(R.id.cancel_btn).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.repeat_btn).setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            when (v) {
                // The when compares the clicked view by equality against views looked up in this
                // row, so only these two buttons match.
                itemView.findViewById<AppCompatTextView>(R.id.cancel_btn) -> {
                    if (cancelListener!=null){
                        // Passes null as the first argument, with the holder's current adapter
                        // position.
                        cancelListener!!.OnItemRightClick(null, itemView.findViewById(R.id.cancel_btn), adapterPosition)
                    }
                }
                itemView.findViewById<AppCompatTextView>(R.id.repeat_btn) -> {
                    if (repeatListener!=null){
                        // Hiding retry and greying the status before the listener runs makes the
                        // row look busy at once.
                        itemView.findViewById<AppCompatTextView>(R.id.repeat_btn).visibility = View.INVISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.task_state_tv).setTextColor(itemView.resources.getColor(
                            R.color.color_BCBED2))
                        repeatListener!!.OnItemLeftClick(null, itemView.findViewById(R.id.repeat_btn), adapterPosition)

                        // Uses the !! operator on a tag that must not be null. publishDyn is set
                        // in setData before any click listener exists, so it is present here.
                        updateSourceDataStatus(publishDyn?.preSourceData?.tag!!)

                        // failedType was just rewritten by updateSourceDataStatus, so a former
                        // error stage now matches its in-progress branch. The row then animates
                        // from 1 up to that stage's percentage.
                        when(publishDyn?.failedType){
                            PublishManager.instance.CREATE_DYN_ING -> {
                                setProgress(1, 20)
                            }
                            PublishManager.instance.UPLOAD_FILE_ING -> {
                                setProgress(1, 30)
                            }
                            PublishManager.instance.POST_FILE_ING -> {
                                setProgress(1, 98)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Steps through every value from min to max inclusive, 100 ms apart, posted to the item
         * view. For example, 1..20 takes about two seconds.
         */
        private fun setProgress(min: Int, max: Int){
            for (i in min..max ){
                // The value min fires at once, and each later value fires 100 ms after the one
                // before it. A range of 1..98 ends about 9.7 s after the tap. No range passed here
                // reaches 100, so the animation never triggers removal.
                itemView.postDelayed({ updatePublishState(i) }, (i - min) * 100L)
            }
        }

        fun updatePublishState(percent: Int){
            itemView.findViewById<AppCompatTextView>(R.id.task_state_tv).setTextColor(itemView.resources.getColor(R.color.color_BCBED2))
            itemView.findViewById<AppCompatTextView>(R.id.task_state_tv).text = "发布中...${percent}%"
            itemView.findViewById<AppCompatTextView>(R.id.repeat_btn).visibility = View.INVISIBLE

            // Only exactly 100 completes the task. Within this adapter the highest value passed is
            // 98, so this branch runs only when an outside caller passes 100.
            if (percent == 100) {
                itemView.findViewById<AppCompatTextView>(R.id.task_state_tv).text = "发布成功"

                // Removes by the holder's current adapter position. The listener is called
                // afterwards, so it receives dataList's size as it is after the remove call.
                remove(adapterPosition)

                // This cast throws if the adapter's context is not a TaskManagerActivity.
                SystemUtil.startVibrator(context as TaskManagerActivity)
                completeListener?.publishComplete(dataList!!.size)
            }
        }

        /**
         * This is the opposite of updatePublishState: it sets red text and makes retry visible
         * again.
         */
        fun updatePublishFailedState(){
            itemView.findViewById<AppCompatTextView>(R.id.task_state_tv).setTextColor(itemView.resources.getColor(
                R.color.color_EB5757))
            itemView.findViewById<AppCompatTextView>(R.id.task_state_tv).text = "发布失败,请重试"
            itemView.findViewById<AppCompatTextView>(R.id.repeat_btn).visibility = View.VISIBLE
        }

        private fun updateSourceDataStatus(tag: String){
            // Entries here are edited in place and the whole list is saved, so the retry survives
            // beyond this row.
            val list = ConstantCache.list
            list.forEach {
                // Entries are matched by tag, and only the first match is handled. With no match,
                // nothing is changed or saved.
                if (it.preSourceData.tag == tag){
                    // Each error stage maps to its own in-progress stage, on both the cached entry
                    // and this row's item. A non-error stage is left as it is, but the list is
                    // still saved.
                    when(it.failedType){
                        PublishManager.instance.CREATE_DYN_ERROR -> {
                            publishDyn?.failedType = PublishManager.instance.CREATE_DYN_ING
                            it.failedType = PublishManager.instance.CREATE_DYN_ING
                        }
                        PublishManager.instance.POST_FILE_ERROR -> {
                            publishDyn?.failedType = PublishManager.instance.POST_FILE_ING
                            it.failedType = PublishManager.instance.POST_FILE_ING
                        }
                        PublishManager.instance.UPLOAD_FILE_ERROR -> {
                            publishDyn?.failedType = PublishManager.instance.UPLOAD_FILE_ING
                            it.failedType = PublishManager.instance.UPLOAD_FILE_ING
                        }
                    }
                    /** 持久化存储 */
                    PrefsUtils.writeDraftDynList(
                        PriveTorApplication.application,
                        "DraftDynList",
                        list
                    )
                    return
                }
            }
        }

    private fun observerState(position: Int){
        // Watches work carrying the task's tag. On FAILED it only marks dataList[position] as
        // CREATE_DYN_ERROR without touching any views, so the failure appears the next time
        // setData binds this item.
        WorkManager.getInstance(mContext).getWorkInfosByTagLiveData(publishDyn?.preSourceData!!.tag).observe(mContext as TaskManagerActivity,
            Observer<MutableList<WorkInfo>> {
                when(it[0].state){
                    WorkInfo.State.FAILED -> {
                            if (dataList!!.isNotEmpty()){
                                dataList!![position].failedType = PublishManager.instance.CREATE_DYN_ERROR
                            }
                    }
                    else -> {}
                }
            })
        /** 通过 tag 监听文件上传失败 */
        WorkManager.getInstance(mContext).getWorkInfosByTagLiveData("${publishDyn?.preSourceData!!.tag}${publishDyn!!.preSourceData.draftDynData.dynId}").observe(mContext as TaskManagerActivity,
            Observer<MutableList<WorkInfo>> {
                // Guards against a null or empty result before reading the first WorkInfo.
                if (it != null && it.size > 0){
                    when(it[0].state){
                        WorkInfo.State.FAILED -> {
                            // Unlike the first observer, this one updates the row at once,
                            // matching updatePublishFailedState.
                            itemView.findViewById<AppCompatTextView>(R.id.task_state_tv).setTextColor(itemView.resources.getColor(R.color.color_EB5757))
                            itemView.findViewById<AppCompatTextView>(R.id.task_state_tv).text = "发布失败,请重试"
                            itemView.findViewById<AppCompatTextView>(R.id.repeat_btn).visibility = View.VISIBLE
                            // Stores POST_FILE_ERROR so that a later retry maps it to
                            // POST_FILE_ING and animates up to 98.
                            if (dataList!!.isNotEmpty()){
                                dataList!![position].failedType = PublishManager.instance.POST_FILE_ERROR
                            }
                        }
                        else -> {}
                    }
                }
            })
        }
    }
}
