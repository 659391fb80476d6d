/*
 * Runs as a WorkManager job that uploads the media of one draft post and then hands the result to
 * PublishManager to post the file paths. The media is either a set of images sent to OSS or a
 * single video sent through the video upload SDK. doWork reads the draft and the progress settings
 * from the input data and starts the upload, which goes on in network and SDK callbacks after
 * doWork has returned. Progress is reported as stepped ramps of percentages. Status changes are
 * written onto the matching entry of the shared ConstantCache.list and saved to preferences, and
 * failures are also posted to live data keyed by the draft's tag.
 */
package com.privetor.yidian.ui.dynamic.publish.manager.work.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.cache.ConstantCache
import com.privetor.yidian.listener.LoadListener
import com.privetor.yidian.listener.OssTokenCallbackListener
import com.privetor.yidian.listener.UploadOssListener
import com.privetor.yidian.model.bean.NewVideoInfoModel
import com.privetor.yidian.model.bean.UploadVideoModel
import com.privetor.yidian.model.bean.post.DraftDynData
import com.privetor.yidian.model.bean.post.UpLoadImage
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.OssUploadFailedModel
import com.privetor.yidian.model.livedata.PostPathFailedModel
import com.privetor.yidian.model.livedata.ProgressPublishDynData
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.net.oss.UploadVideo
import com.privetor.yidian.util.BitmapUtil
import com.privetor.yidian.util.CompareToDoubleUtil
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.FileUtil
import com.privetor.yidian.util.PrefsUtils
import com.google.gson.Gson
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadOssFileWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {
   /**
    * Percentage the first progress ramp starts from; if it is above 30, the ramp to 30 posts
    * nothing.
    */
   private var minProgress = 0
   /**
    * Key used to find this draft's entry in ConstantCache.list for status changes, and to label
    * progress and failure events.
    */
   private var tag: String = ""
   private lateinit var draftDynData: DraftDynData
   /**
    * Key used instead of tag to find the cached entry once an upload succeeds.
    */
   private var dynId: Long = 0
   /**
    * Set to 2 after an image upload and to 3 after a video upload, then copied onto the cached
    * entry before posting.
    */
   private var uploadType = 0
   /**
    * Set by a failed image upload; upLoadMoreImage starts no new uploads once it is true.
    */
   private var isUploadFailed = false
   /**
    * One entry per source image, in sourceList order, each keeping its index; upload callbacks
    * update it under a lock on the list.
    */
   private var imageFileList = ArrayList<UpLoadImage>()

   companion object {
      // Shared by all worker instances; it receives the tag of every draft whose upload fails.
      val ossUploadFailLiveData = CleanLiveData<OssUploadFailedModel>()
      var progressLiveData = CleanLiveData<ProgressPublishDynData>()
   }

   /**
    * Returns success as soon as the upload has started; the outcome is reported later through the
    * cached entry and the live data, not through this Result.
    */
   override fun doWork(): Result {
      minProgress = inputData.getInt("minProgress", 0)
      tag = inputData.getString("tag").toString()
      dynId = inputData.getLong("dynId", 0)
      // Both the input string and the parsed draft must be present; a missing value throws here,
      // before any status change.
      draftDynData = fromJson(inputData.getString("data")!!)!!

      upLoadFile(draftDynData)
      return Result.success()
   }

   private fun setProgress(startProgress: Int, endProgress: Int) {
      //进度
      var start = startProgress
      // Posts every whole percentage from start to end inclusive and blocks 150 ms after each one,
      // so 30 to 90 posts 61 values and holds the thread for about 9 seconds; a start above the
      // end posts nothing.
      while (start <= endProgress) {
         PublishWorker.progressLiveData.postValue(ProgressPublishDynData(start, tag))
         try {
            Thread.sleep(150)
         } catch (e: InterruptedException) {
            e.printStackTrace()
         }
         ++start
      }
   }

   private fun upLoadFile(draftDynData: DraftDynData) {
      // Marks the draft as uploading before the checks below. The early return marks it failed.
      setUploadFileIng()
      //判断网络是否连接
      if (!NetWorkUtils.isNetworkAvailable(PriveTorApplication.application) || draftDynData.sourceList.size == 0) {
         setDynFailed()
         return
      }
      // The image branch is chosen by the first item alone, so any number of items whose first is
      // an image takes the OSS path.
      if (draftDynData.sourceList.size >= 1) {
         if (PictureMimeType.isHasImage(draftDynData.sourceList[0].mimeType)) {
            checkOss()
            return
         }
      }
      // A video is handled only as the sole item; with several items and a first item that is not
      // an image, neither branch runs and the entry stays marked as uploading.
      if (draftDynData.sourceList.size == 1) {
         if (PictureMimeType.isHasVideo(draftDynData.sourceList[0].mimeType)) {
            val localMedia = draftDynData.sourceList[0]
            if (!TextUtils.isEmpty(localMedia.path)) {
               //判断网络是否连接
               if (!NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                  return
               }
               setProgress(minProgress, 30)
               //因为OSS上传之前需要到我们的服务器接口获取Auth信息 所以这里需要先获取一下Auth信息
               PriveTorRetrofit.service.getNewVideoInfo().enqueue(object : Callback<NewVideoInfoModel> {
                  override fun onResponse(call: Call<NewVideoInfoModel>, response: Response<NewVideoInfoModel>) {
                     val videoModel = response.body()
                     if (videoModel != null && videoModel.code == 0) {
                        // Retrofit on Android delivers enqueue callbacks on the main thread, so
                        // the sleeping progress ramp and the upload run on a new thread.
                        Thread {
                           setProgress(30, 45)
                           val localMedia = draftDynData.sourceList[0]
                           // The media's duration and size are copied onto the server's reply so
                           // that they travel with it to postFilePath.
                           videoModel.data.duration = localMedia.duration
                           videoModel.data.width = localMedia.width
                           videoModel.data.height = localMedia.height
                           uploadVideo(videoModel.data)
                        }.start()
                     } else {
                        setDynFailed()
                     }
                  }

                  override fun onFailure(call: Call<NewVideoInfoModel>, t: Throwable) {
                     setDynFailed()
                  }
               })
            }
         }
      }
   }

   private fun checkOss() {
      // With no token yet the OSS client is initialised, otherwise a token is fetched; both paths
      // share the same success and failure handling.
      if (!OSSUtil.getInstance().ifOssToken()) {
         OSSUtil.getInstance().initOss(null, 2, object : OssTokenCallbackListener {
            override fun tokenSuccess() {
               setProgress(minProgress, 30)
               prepareUploadImg()
            }

            override fun tokenFailed() {
               // The ramp to 30 runs before the failure is recorded, so a failure still follows a
               // progress update.
               setProgress(minProgress, 30)
               setDynFailed()
            }
         })
      } else {
         OSSUtil.getInstance().getOssToken(null, 2, object : OssTokenCallbackListener {
            override fun tokenSuccess() {
               setProgress(minProgress, 30)
               prepareUploadImg()
            }

            override fun tokenFailed() {
               setProgress(minProgress, 30)
               setDynFailed()
            }
         })
      }
   }

   /**
    * Returns true only when every image is marked complete, which includes an empty list.
    */
   private fun isCompleteUpload(): Boolean {
      var isUploadComplete = true
      for (image in imageFileList) {
         if (!image.upLoadComplete) {
            isUploadComplete = false
            break
         }
      }
      return isUploadComplete
   }

   private fun prepareUploadImg() {
      // Every image is prepared before any upload starts, so one bad item fails the draft without
      // uploading anything.
      val imageLength = draftDynData.sourceList.size
      for (i in 0 until imageLength) {
         val media = draftDynData.sourceList[i]
         var filenames = ""
         var tempPath = ""
         if (!TextUtils.isEmpty(media.realPath)) {
            // The object name is the MD5 of the source path plus a png extension, so the same file
            // always gets the same name.
            filenames = EncryptUtils.getMD5(media.realPath).toString() + ".png"
            val fileSize = FileUtil.getFileOrFilesSize(media.realPath, 2)
            try {
               // Files whose measured size is above 1024 are compressed to a new path and the rest
               // are sent from the original path; this choice later decides whether a temp file is
               // deleted.
               if (CompareToDoubleUtil.compare(fileSize, 1024.00) > 0) {
                  tempPath = BitmapUtil.lubanCompressHelper(media.realPath)!!
               } else {
                  tempPath = draftDynData.sourceList[i].realPath
               }
            } catch (e: Exception) {
               setDynFailed()
               return
            }
         }
         // An empty realPath leaves both names empty, so the draft is failed here.
         if (TextUtils.isEmpty(filenames)) {
            setDynFailed()
            return
         }
         if (TextUtils.isEmpty(tempPath)) {
            setDynFailed()
            return
         }
         // Each image starts as not uploaded and carries index i for its callback.
         val upLoadImage = UpLoadImage(
            media.realPath, tempPath, filenames, draftDynData.sourceList[i].width,
            draftDynData.sourceList[i].height, false, i
         )
         imageFileList.add(upLoadImage)
      }
      upLoadMoreImage()
   }

   private fun upLoadMoreImage() {
      // Uploads are started one after another without waiting; each result arrives in its own
      // callback.
      for (image in imageFileList) {
         if (!isUploadFailed) {
            if (!image.upLoadComplete) {
               upLoadImage(imageFileList.indexOf(image), image.oldpath, image.path, image.objName, image.width, image.height)
            }
         } else break
      }
   }

   private fun upLoadImage(index: Int, oldPath: String, newPath: String, imageName: String, width: Int, height: Int) {
      OSSUtil.uploadImageToOss(newPath, imageName, 2, object : LoadListener {
         override fun onUpLoadSuccess(imageUrl: String?, videoUrl: String?, fileName: String?, videoUUID: String?) {
            // The SDK calls back on its own threads: marking and checking under one lock lets only
            // the callback that completes the set find every image uploaded.
            val complete = synchronized(imageFileList) {
               // An empty url leaves the image incomplete, so the set is never found complete and
               // no post is made for it.
               if (!TextUtils.isEmpty(imageUrl)) {
                  val image = imageFileList[index]
                  image.objName = fileName!!
                  image.path = imageUrl!!
                  image.width = width
                  image.height = height
                  image.upLoadComplete = true
                  imageFileList[index] = image
                  // A compressed copy has a path that differs from the source and is deleted once
                  // it has been uploaded; original files are kept.
                  if (oldPath != newPath) {
                     FileUtil.deleteFile(newPath)
                  }
               }
               isCompleteUpload()
            }
            if (complete) {
               setProgress(30, 90)
               uploadType = 2
               // Copying into a LinkedHashSet keeps the list order and drops any entry equal to an
               // earlier one.
               val set: LinkedHashSet<UpLoadImage> = LinkedHashSet(imageFileList)
               val list = ConstantCache.list
               for (data in list) {
                  // Only the first entry with this draft's id is updated and posted.
                  if (data.preSourceData.draftDynData.dynId == dynId) {
                     data.preSourceData.imageFileList.addAll(set)
                     data.preSourceData.uploadType = uploadType
                     // The video model is cleared so that the image post carries no video data.
                     data.preSourceData.videoModel = null
                     data.preSourceData.tag = tag
                     PublishManager.instance.postFilePath(data.preSourceData)
                     break
                  }
               }
            }
         }

         override fun onUploadFailed() {
            // Set before the draft is marked failed, so later passes of upLoadMoreImage start no
            // more uploads.
            isUploadFailed = true
            setDynFailed()
         }

         override fun onDownloadFailed() {
         }
      })
   }

   private fun uploadVideo(data: UploadVideoModel) {
      val videoPath: String = draftDynData.sourceList[0].realPath!!
      val uploadVideo = UploadVideo(3, data.uploadAuth, data.uploadAddress, videoPath)
      uploadVideo.addLoadListener(object : UploadOssListener {
         override fun startUpload() {
         }

         override fun compressProgress(progress: Int) {
         }

         override fun upLoadSuccess(uploadFileInfo: UploadFileInfo) {
            // Only the ramp from 45 to 90 runs here; the earlier ramps ran before the video upload
            // began.
            setProgress(45, 90)
            uploadType = 3
            val list = ConstantCache.list
            for (model in list) {
               if (model.preSourceData.draftDynData.dynId == dynId) {
                  // On this path imageFileList is still empty, so only the type, the video model
                  // and the tag change on the entry.
                  model.preSourceData.imageFileList.addAll(imageFileList)
                  model.preSourceData.uploadType = uploadType
                  model.preSourceData.videoModel = data
                  model.preSourceData.tag = tag
                  // Without a network the path post is skipped, and the entry gets the path-post
                  // error status instead of the upload error status.
                  if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                     PublishManager.instance.postFilePath(model.preSourceData)
                  } else {
                     setDynPostPathFailed()
                  }
                  break
               }
            }
         }

         override fun upLoadFailed() {
            setDynFailed()
         }
      })
      // Starts the upload; its results come back through the listener above.
      uploadVideo.upLoadVideo()
   }

   private fun fromJson(json: String): DraftDynData? {
      return Gson().fromJson(json, DraftDynData::class.java)
   }

   /**
    * Finds the entry by tag, sets the uploading status and writes the whole cached list under the
    * DraftDynList key; if nothing matches, nothing is written.
    */
   private fun setUploadFileIng() {
      val list = ConstantCache.list
      for (data in list) {
         if (data.preSourceData.tag == tag) {
            data.failedType = PublishManager.instance.UPLOAD_FILE_ING
            PrefsUtils.writeDraftDynList(PriveTorApplication.application, "DraftDynList", list)
            break
         }
      }
   }

   private fun setDynFailed() {
      // The failure event is posted even when no cached entry matches the tag.
      ossUploadFailLiveData.postValue(OssUploadFailedModel(tag))
      val list = ConstantCache.list
      for (data in list) {
         if (data.preSourceData.tag == tag) {
            // Only the first matching entry changes, and the full list is saved to preferences.
            data.failedType = PublishManager.instance.UPLOAD_FILE_ERROR
            PrefsUtils.writeDraftDynList(PriveTorApplication.application, "DraftDynList", list)
            break
         }
      }
   }

   private fun setDynPostPathFailed() {
      // Path-post failures are posted on the live data that UploadFilePathWorker owns, so
      // listeners there see this failure too.
      UploadFilePathWorker.postPathLiveData.postValue(PostPathFailedModel(tag))
      val list = ConstantCache.list
      for (data in list) {
         if (data.preSourceData.tag == tag) {
            // This status is set only after the video itself has uploaded, which tells a failed
            // path post apart from a failed upload.
            data.failedType = PublishManager.instance.POST_FILE_ERROR
            PrefsUtils.writeDraftDynList(PriveTorApplication.application, "DraftDynList", list)
            break
         }
      }
   }
}
