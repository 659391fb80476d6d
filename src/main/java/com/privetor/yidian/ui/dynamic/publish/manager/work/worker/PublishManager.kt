/*
 * Queues the one-time WorkManager jobs that publish a dynamic. The stages are creating the
 * dynamic, uploading its files and posting file paths. Each method turns its data into JSON
 * strings with Gson and passes them, along with a tag, as worker input. The workers rebuild the
 * objects from those strings. The integer fields are status codes that workers write into a cached
 * draft's failedType.
 */
package com.privetor.yidian.ui.dynamic.publish.manager.work.worker

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.model.bean.UploadVideoModel
import com.privetor.yidian.model.bean.post.DraftDynData
import com.privetor.yidian.model.bean.post.PreSourceData
import com.privetor.yidian.net.NetWorkUtils
import com.google.gson.Gson

class PublishManager private constructor() {

    /**
     * These codes are instance properties, so they are read through PublishManager.instance;
     * values 1 to 3 mark a failed stage and 4 to 6 mark a stage in progress.
     */
    val CREATE_DYN_ERROR = 1

    val UPLOAD_FILE_ERROR = 2

    val POST_FILE_ERROR = 3

    val CREATE_DYN_ING = 4

    val UPLOAD_FILE_ING = 5

    val POST_FILE_ING = 6

    companion object {
        val instance: PublishManager = SingletonHolder.holder
    }

    /**
     * The request carries the same tag as its input, so WorkManager can look up or cancel this
     * work by that tag.
     */
    fun retryCreateDyn(draftDynData: DraftDynData, tag: String) {
        val jsonData = toJson(draftDynData)
        val inputData = workDataOf(
            "tag" to tag,
            "data" to jsonData
        )
        val work = OneTimeWorkRequest.Builder(PublishWorker::class.java)
            .setInputData(inputData)
            .addTag(tag)
            .build()
        WorkManager.getInstance(PriveTorApplication.application).beginWith(work).enqueue()
    }

    /**
     * This returns without queuing anything when no network is available. minProgress is passed
     * through as the starting progress, and PublishWorker passes 20. Unlike the other two
     * requests, this one gets no tag.
     */
    fun retryUploadFile(draftDynData: DraftDynData, tag: String, dynId: Long, minProgress: Int) {
        if (!NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
            return
        }
        val jsonData = toJson(draftDynData)
        val inputData = workDataOf(
            "minProgress" to minProgress,
            "tag" to tag,
            "data" to jsonData,
            "dynId" to dynId
        )
        val work = OneTimeWorkRequest.Builder(UploadOssFileWorker::class.java)
            .setInputData(inputData)
            .build()
        WorkManager.getInstance(PriveTorApplication.application).beginWith(work ).enqueue()
    }

    fun postFilePath(preSourceData: PreSourceData) {
        val jsonData = toJson(preSourceData.draftDynData)
        val jsonImages = Gson().toJson(preSourceData.imageFileList)
        val videoModel = preSourceData.videoModel
        // The video stays an empty string when there is no video model, so the "video" key is
        // always present.
        var video = ""
        if (videoModel != null) {
            video = toVideoJson(videoModel)
        }
        val inputData = workDataOf(
            "tag" to preSourceData.tag,
            "data" to jsonData,
            "fileData" to jsonImages,
            "video" to video,
            "uploadType" to preSourceData.uploadType,
            "dynId" to preSourceData.draftDynData.dynId
        )
        val work = OneTimeWorkRequest.Builder(UploadFilePathWorker::class.java)
            .setInputData(inputData)
            .addTag(preSourceData.tag + preSourceData.draftDynData.dynId)
            .build()
        WorkManager.getInstance(PriveTorApplication.application).beginWith(work).enqueue()
    }

    private fun toJson(draftDynData: DraftDynData): String = Gson().toJson(draftDynData)
    private fun toVideoJson(videoModel: UploadVideoModel): String = Gson().toJson(videoModel)

    private object SingletonHolder {
        val holder = PublishManager()
    }
}
