/*
 * Runs the create step of publishing. It decodes the draft from its input JSON, marks the cached
 * draft as CREATE_DYN_ING, steps progress from 0 to 20, then calls the publish API asynchronously.
 * On success it stores the returned dynId in the cached draft and has PublishManager queue the
 * file upload, starting at progress 20. On failure it posts a CreateDynFailedModel and records
 * CREATE_DYN_ERROR in the persisted draft list. Drafts are matched to this run by tag in
 * ConstantCache.list.
 */
package com.privetor.yidian.ui.dynamic.publish.manager.work.worker

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.cache.ConstantCache
import com.privetor.yidian.model.bean.PublishDynModel
import com.privetor.yidian.model.bean.post.DraftDynData
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.CreateDynFailedModel
import com.privetor.yidian.model.livedata.OssUploadFailedModel
import com.privetor.yidian.model.livedata.ProgressPublishDynData
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit
import com.privetor.yidian.util.PrefsUtils
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PublishWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    /**
     * This stays 0 until a successful response sets it.
     */
    private var dynId: Long = 0
    private var tag = ""
    private lateinit var draftDynData: DraftDynData

    /**
     * These are shared across all worker instances, so observers subscribe without holding a
     * worker; values are sent with postValue from background threads.
     */
    companion object {
        val createDynFailLiveData = CleanLiveData<CreateDynFailedModel>()
        var progressLiveData = CleanLiveData<ProgressPublishDynData>()
    }

    override fun doWork(): Result {

        val inputTag = inputData.getString("tag")
        val jsonData = inputData.getString("data")
        tag = inputTag.toString()

        // A missing "data" key or a JSON null both throw here, before the try block, so the worker
        // fails instead of recording CREATE_DYN_ERROR.
        draftDynData =
            fromJson(jsonData!!) as DraftDynData

        setCreateDynIng()
        // This blocks the worker thread for about 2.1 s, which is 21 steps of 100 ms, before the
        // request is sent.
        setProgress(0, 20)

        try {
            // enqueue returns at once, so doWork reports success before any response arrives; the
            // real outcome reaches observers only through the callbacks.
            PriveTorRetrofit.service.publishNewDyn(BaseResponse.encaseBean(draftDynData.publishDyn))
                .enqueue(object : Callback<PublishDynModel> {
                    override fun onFailure(call: Call<PublishDynModel>, t: Throwable) {
                        setCreateDynFailed()
                    }

                    override fun onResponse(
                        call: Call<PublishDynModel>,
                        response: Response<PublishDynModel>
                    ) {
                        val body = response.body()
                        if (body != null && body.code == 0) {
                            dynId = body.data!!.toLong()
                            // This updates only the in-memory draft; the list is written to prefs
                            // on the next status change.
                            updateCurrentDraftDyn()
                            PublishManager.instance.retryUploadFile(
                                draftDynData,
                                tag,
                                dynId,
                                20
                            )
                        } else {
                            // A null body or a nonzero code is recorded as CREATE_DYN_ERROR, so a
                            // retry creates the dynamic again.
                            setCreateDynFailed()
                        }
                    }
                })
        } catch (e: Exception) {
            setCreateDynFailed()
        }
        return Result.success()
    }

    private fun setProgress(minProgress: Int, maxProgress: Int) {
        // The range is inclusive, so 0..20 posts 21 values.
        for (i in minProgress..maxProgress) {
            progressLiveData.postValue(ProgressPublishDynData(i, tag))
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the first draft whose tag matches is changed, and then the whole list is saved under
     * "DraftDynList"; if no tag matches, nothing is written.
     */
    private fun setCreateDynIng() {
        val list = ConstantCache.list
        for (data in list) {
            if (data.preSourceData.tag == tag) {
                data.failedType = PublishManager.instance.CREATE_DYN_ING
                PrefsUtils.writeDraftDynList(
                    PriveTorApplication.application,
                    "DraftDynList",
                    list
                )
                break
            }
        }
    }

    private fun setUploadOssFileFailed() {
        UploadOssFileWorker.ossUploadFailLiveData.postValue(OssUploadFailedModel(tag))
        val list = ConstantCache.list
        for (data in list) {
            if (data.preSourceData.tag == tag) {
                data.failedType = PublishManager.instance.UPLOAD_FILE_ERROR
                PrefsUtils.writeDraftDynList(
                    PriveTorApplication.application,
                    "DraftDynList",
                    list
                )
                break
            }
        }
    }

    /**
     * The failure event is posted first, then the first draft with a matching tag gets
     * CREATE_DYN_ERROR and the list is saved.
     */
    private fun setCreateDynFailed() {
        createDynFailLiveData.postValue(CreateDynFailedModel(tag))
        val list = ConstantCache.list
        for (data in list) {
            if (data.preSourceData.tag == tag) {
                data.failedType = PublishManager.instance.CREATE_DYN_ERROR
                PrefsUtils.writeDraftDynList(
                    PriveTorApplication.application,
                    "DraftDynList",
                    list
                )
                break
            }
        }
    }

    private fun updateCurrentDraftDyn() {
        val list = ConstantCache.list
        for (data in list) {
            if (data.preSourceData.tag == tag) {
                data.preSourceData.draftDynData.dynId = dynId
                break
            }
        }
    }

    private fun fromJson(draftJson: String): DraftDynData? = Gson().fromJson(
        draftJson,
        DraftDynData::class.java
    )
}
