/*
 * Runs as a WorkManager task that, once a draft post's files have been uploaded, sends their image
 * paths or the video id to the server tagged with dynId, then reports progress, success or
 * failure. doWork reads the draft, the file list and the video JSON from inputData, marks the
 * matching draft in ConstantCache.list as in progress, and enqueues one request. The outcome
 * arrives later in the Retrofit callback, which updates and persists ConstantCache.list by tag,
 * builds a SquareModel and posts it through the companion's LiveData fields. Every worker instance
 * and its observers share those fields.
 */
package com.privetor.yidian.ui.dynamic.publish.manager.work.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.cache.ConstantCache
import com.privetor.yidian.ext.loge
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.Label
import com.privetor.yidian.model.bean.PublishDynSuccessModel
import com.privetor.yidian.model.bean.Source
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.UploadVideoModel
import com.privetor.yidian.model.bean.post.DraftDynData
import com.privetor.yidian.model.bean.post.PrePublishData
import com.privetor.yidian.model.bean.post.PublishSourcePostBean
import com.privetor.yidian.model.bean.post.UpLoadImage
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.CompletePublishDynData
import com.privetor.yidian.model.livedata.DynPublishModel
import com.privetor.yidian.model.livedata.DynPublishSuccessModel
import com.privetor.yidian.model.livedata.PostPathFailedModel
import com.privetor.yidian.model.livedata.ProgressPublishDynData
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.PrefsUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each instance serves one work request. Its fields are filled in doWork before the request is
 * enqueued, because the callback thread and addSquareModel read them afterwards.
 */
class UploadFilePathWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {
    /**
     * Stays 0 when the input has no "dynId"; it is copied into every request bean and Source.
     */
    private var dynId: Long = 0
    /**
     * A value of 2 takes the image branch; any other value, including the default 0, is sent as a
     * video.
     */
    private var uploadType = 0
    /**
     * Null when the "video" input is empty; the video success path dereferences it with !!, so a
     * video upload needs this input.
     */
    private var videoModel: UploadVideoModel? = null
    private lateinit var draftDynData: DraftDynData
    /**
     * Filled once by fromListJson. addSquareModel reads every entry, while the request sends only
     * entries with upLoadComplete set.
     */
    private val imageFileList = arrayListOf<UpLoadImage>()
    /**
     * Matches this work to its draft in ConstantCache.list and is attached to every progress and
     * failure event.
     */
    private var tag: String = ""
    override fun doWork(): Result {
        // A missing "tag" becomes the text "null", because toString is called on a nullable
        // String.
        tag = inputData.getString("tag").toString()
        val content = inputData.getString("data") //草稿内容
        val fileDataJson = inputData.getString("fileData") //文件数据集合
        val video = inputData.getString("video") //视频数据
        // Must come after tag is set, since it finds the draft by tag.
        setPostFileIng()
        // Posts 90 through 98, nine values with a 100 ms sleep after each, so the worker thread
        // blocks for about 0.9 s.
        setProgress(90, 98)
        videoModel = if (TextUtils.isEmpty(video)) null else fromVideoJson(video!!)
        uploadType = inputData.getInt("uploadType", 0)
        dynId = inputData.getLong("dynId", 0)
        // Throws if "data" is missing or Gson yields null, and doWork then ends with an exception.
        draftDynData = fromJson(content!!)!!
        fromListJson(fileDataJson!!)
//        如果网络可用
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            val dynPublishListBean = arrayListOf<PublishSourcePostBean>() //获取到的路径上传
            // Images are sent with type 2, one bean per uploaded image. The video is sent as a
            // single type 3 bean that carries its id.
            if (uploadType == 2) { //动态是图片
                imageFileList.forEach { image ->
                    val publishSourcePostBean = PublishSourcePostBean()
                    // Images not marked upLoadComplete are left out of the request.
                    if (image.upLoadComplete) {
                        publishSourcePostBean.dynamicId = dynId //动态id
                        publishSourcePostBean.sourceUrl = image.path
                        publishSourcePostBean.type = 2 //直接上传图片
                        publishSourcePostBean.width = image.width
                        publishSourcePostBean.height = image.height
                        dynPublishListBean.add(publishSourcePostBean)
                    }
                }
            } else { //动态是视频
                PublishSourcePostBean().apply {
                    dynamicId = dynId
                    sourceId = videoModel?.videoId
                    type = 3
                    dynPublishListBean.add(this)
                }
            }
            try {
                // enqueue returns at once, so doWork reaches its return before either callback
                // runs.
                PriveTorRetrofit.getService().upLoadNewFile(dynPublishListBean.run { BaseResponse.encaseBean(this) })
                    .enqueue(object : Callback<PublishDynSuccessModel> {
                        override fun onResponse(
                            call: Call<PublishDynSuccessModel>,
                            response: Response<PublishDynSuccessModel>
                        ) {
                            val body = response.body()
                            // A null body or any code other than 0 counts as failure. The success
                            // work runs on a new thread so the sleeps in setProgress and the prefs
                            // writes do not block the callback thread.
                            if (body?.code == 0) { Thread {
                                //上传成功
                                setProgress(98, 100)
                                // Drops the published draft from the cached list and rewrites the
                                // stored list, so it is not offered again as a draft.
                                if (ConstantCache.list.size > 0) {
                                    val data =
                                        ConstantCache.list.firstOrNull { it.preSourceData.tag == tag }
                                    if (data != null) {
                                        data.failedType = 4
                                        val indexOf = ConstantCache.list.indexOf(data)
                                        ConstantCache.list.removeAt(indexOf)
                                        PrefsUtils.writeDraftDynList(
                                            PriveTorApplication.mContext,
                                            "DraftDynList",
                                            ConstantCache.list
                                        )
                                        // CompletePublishDynData(false) is posted only when this
                                        // removal leaves no drafts.
                                        if (ConstantCache.list.size == 0) {
                                            completeLiveData.postValue(
                                                CompletePublishDynData(
                                                    false
                                                )
                                            )
                                        }
                                    }
                                }
                                // In the image case only this bean's type is checked. The list
                                // must not be empty here.
                                val publishSourcePostBean = dynPublishListBean[0]
                                if (publishSourcePostBean.type == 3) { //是视频
//                                    传递视频分辨率
                                    publishSourcePostBean.width = videoModel?.width!!
                                    publishSourcePostBean.height = videoModel?.height!!
                                    publishSourcePostBean.duration = videoModel?.duration!!
                                }
                                addSquareModel(publishSourcePostBean)
                            }.start() } else {
                                setDynPostPathFailed()
                            }
                        }

                        override fun onFailure(call: Call<PublishDynSuccessModel>, t: Throwable) {
                            setDynPostPathFailed()
                        }
                    })
            } catch (e: Exception) {
                // Covers exceptions thrown while building or enqueueing the request, not failures
                // of the call itself.
                e.message?.loge()
                setDynPostPathFailed()
            }

        } else {
            setDynPostPathFailed()
        }
        // Success is returned in every branch; the real outcome is reported only through the
        // LiveData fields.
        return Result.success()
    }

    /**
     * Rebuilds the new post locally from the draft, the user and the sent files, so observers can
     * show it without fetching it. It does nothing when given null.
     */
    private fun addSquareModel(publishSourcePostBean: PublishSourcePostBean?) {
        if (publishSourcePostBean != null) {
            val publishDyn = draftDynData.publishDyn
            val user = UserManager.instance.user

//        标签集合
            val labelList: MutableList<Label> = ArrayList()
            for (model in publishDyn.labelList) {
                // Throws if a label in the draft has no name.
                labelList.add(Label(model.labelId, model.name!!, model.type))
            }


//        图片集合
            val imageList: MutableList<Source> = ArrayList()
            // Images get one Source per entry with its path and size. The video gets a single
            // Source with its id and duration.
            if (publishSourcePostBean.type == 2) {
                for (image in imageFileList) {
                    imageList.add(
                        Source(
                            dynId,
                            0,
                            "",
                            0,
                            image.path,
                            "0",
                            1,
                            2,
                            "",
                            publishDyn.userId!!,
                            image.width,
                            image.height,
                            0
                        )
                    )
                }
            } else {
                imageList.add(
                    Source(
                        dynId,
                        0,
                        publishSourcePostBean.sourceId!!, 0, "",
                        publishSourcePostBean.duration.toString(),
                        1,
                        2,
                        "",
                        publishDyn.userId!!,
                        publishSourcePostBean.width,
                        publishSourcePostBean.height,
                        0
                    )
                )
            }
            // The arguments are positional, so their order must match the SquareModel constructor.
            // The zeros and false start counters and flags for a post that was just created, and
            // the time is set to the current time.
            val model = SquareModel(
                publishDyn.category,
                publishDyn.circleId,
                publishDyn.circleAvatar,
                publishDyn.circleName,
                0,
                0,
                publishDyn.city,
                0,
                publishDyn.content,
                dynId,
                imageList,
                0,
                0,
                0,
                0,
                labelList,
                publishDyn.latitudes,
                publishDyn.location,
                publishDyn.locationDes,
                publishDyn.longitudes,
                DateUtil.getCurTime(),
                0,
                uploadType,
                user!!.userId!!,
                user.avatar,
                user.name,
                0,
                if (user.userExpert != null && user.userExpert!!.isNotEmpty()) user.userExpert!![0] else null,
                0,
                0,
                false
            )
            // The detailed model goes to successPushLiveData, while successLiveData only gets an
            // empty signal.
            successPushLiveData.postValue(DynPublishSuccessModel(model))
            successLiveData.postValue(DynPublishModel())

        }


    }

    private fun fromVideoJson(videoJson: String): UploadVideoModel? {
        return Gson().fromJson(videoJson, UploadVideoModel::class.java)
    }

    private fun fromJson(data: String): DraftDynData? {
        return Gson().fromJson(data, DraftDynData::class.java)
    }

    private fun fromListJson(data: String) {
        // An empty string leaves imageFileList empty, which is the normal case for a video.
        if (!TextUtils.isEmpty(data)) {
            val gson = Gson()
            imageFileList.addAll(
                gson.fromJson(data, object : TypeToken<List<UpLoadImage>>() {}.type)
            )
        }
    }

    /**
     * Blocks the calling thread for about 100 ms per value; an interrupt only cuts one sleep short
     * and the loop goes on.
     */
    private fun setProgress(startProgress: Int, endProgress: Int) {
        // Both ends are included, so (90, 98) posts nine values.
        for (progress in startProgress..endProgress) {
            progressLiveData.postValue(ProgressPublishDynData(progress, tag))
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    private fun setPostFileIng() {
        val list = ConstantCache.list
        // Only the first draft with this tag is updated, and the whole list is written back under
        // "DraftDynList".
        for (bean: PrePublishData in list) {
            if (bean.preSourceData.tag == tag) {
                bean.failedType = PublishManager.instance.POST_FILE_ING
                PrefsUtils.writeDraftDynList(
                    PriveTorApplication.getApplication(),
                    "DraftDynList", list
                )
                break
            }
        }
    }

    private fun setDynPostPathFailed() {
        // The failure event is posted before the draft's status changes, and it is posted even
        // when no draft matches the tag.
        postPathLiveData.postValue(PostPathFailedModel(tag))
        val list = ConstantCache.list
        for (bean: PrePublishData in list) {
            if (bean.preSourceData.tag == tag) {
                bean.failedType = PublishManager.instance.POST_FILE_ERROR
                PrefsUtils.writeDraftDynList(
                    PriveTorApplication.getApplication(),
                    "DraftDynList", list
                )
                break
            }
        }
    }


    companion object {

        /**
         * Shared by all instances and filled from background threads, so observers must not rely
         * on which worker posted a value.
         */
        val successPushLiveData: CleanLiveData<DynPublishSuccessModel> = CleanLiveData()
        val successLiveData: CleanLiveData<DynPublishModel> = CleanLiveData()

        /**
         * Declared var, so replacing it cuts off observers still attached to the old object; the
         * same holds for progressLiveData.
         */
        var completeLiveData: CleanLiveData<CompletePublishDynData> = CleanLiveData()

        /**
         * Gets one ProgressPublishDynData per step of setProgress, carrying the tag so observers
         * can tell drafts apart.
         */
        var progressLiveData: CleanLiveData<ProgressPublishDynData> = CleanLiveData()
        /**
         * Gets the tag of each draft whose upload failed.
         */
        val postPathLiveData: CleanLiveData<PostPathFailedModel> = CleanLiveData()
    }
}
