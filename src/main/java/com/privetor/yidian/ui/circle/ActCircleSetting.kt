/*
 * Shows and edits the settings of the circle passed in the "circleInfo" intent extra. The owner
 * can see and replace the circle avatar, while other users get a report entry and, only when
 * joinStatus is 1, a leave-circle button. A picked image first gets an OSS token (type 3) and is
 * then uploaded, and the upload callbacks post message 1 or 2 to UploadHandler, which on success
 * calls updateCircleInfo and publishes the new avatar on updateCircleLiveData. A successful leave
 * comes back through uiModel as showType 1, which posts to outCircleLiveData and closes the
 * screen.
 */
package com.privetor.yidian.ui.circle

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.LoadListener
import com.privetor.yidian.listener.OssTokenCallbackListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.OutCircleData
import com.privetor.yidian.model.livedata.UpdateCircleDataModel
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.login.fragment.dialog.FgBottomSheet
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.longToast
import com.privetor.yidian.widget.RoundCornerImageView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.act_circle_setting.*
import java.lang.ref.WeakReference

class ActCircleSetting : BaseVMActivity<CircleViewModel>(), OnLazyClickListener, CompoundButton.OnCheckedChangeListener,
    Observer<Any> {

	/**
	 * Path of the cropped image from the latest pick; the token callbacks read it when they fire,
	 * not when the pick happened.
	 */
	internal var cutPath : String? = null
	/**
	 * Set by the upload success callback before message 1 is sent, so UploadHandler finds it
	 * filled when it handles that message.
	 */
	private var circleAvatarPath : String? = null
	/**
	 * Filled once in initData; the click handlers, the switch handler and UploadHandler
	 * dereference it with !!.
	 */
	private var circleInfo : CircleModel? = null

	/**
	 * Holds this activity only weakly; see UploadHandler.
	 */
	private val handler : Handler = UploadHandler(this)

	/**
	 * Given to FgBottomSheet as the picker result callback; only result[0] is used, so the list
	 * must hold at least one item.
	 */
	inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {

		override fun onResult(result : List<LocalMedia>) {
			cutPath = result[0].cutPath
			// 照片地址
			Glide.with(this@ActCircleSetting).load(result[0].cutPath)
				.apply(GlideUtils.getCircleAvatarImageRequestOptions())
				.into(this@ActCircleSetting.findViewById<RoundCornerImageView>(R.id.circle_avatar_iv))
			//如果没有获取过token 开启服务获取
			if (!OSSUtil.getInstance().ifCircleOssToken()) {
				// Both branches request the type 3 token and start the upload on success;
				// ifCircleOssToken only decides whether OSS must be initialised first or a token
				// fetched.
				OSSUtil.getInstance().initOss(this@ActCircleSetting, 3, object : OssTokenCallbackListener {
					override fun tokenSuccess() {
						if (cutPath != null) {
							uploadAvatar(cutPath!!)
						}
					}

					override fun tokenFailed() {
						showToast("\u66f4\u65b0\u5931\u8d25")
					}
				})

			} else {
				OSSUtil.getInstance().getOssToken(this@ActCircleSetting, 3, object : OssTokenCallbackListener {
					override fun tokenSuccess() {
						if (cutPath != null) {
							uploadAvatar(cutPath!!)
						}
					}

					override fun tokenFailed() {
						showToast("\u66f4\u65b0\u5931\u8d25")
					}
				})
			}
		}

		override fun onCancel() {

		}
	}

	override fun initView() {
		setStatusBar()
	}

	private fun setStatusBar() {
		mImmersionBar = ImmersionBar.with(this)
		mImmersionBar?.statusBarDarkFont(true)
		mImmersionBar?.titleBar(title_layout)?.init()
	}

	override fun initData() {
		circleInfo = intent.getParcelableExtra("circleInfo")
		// The switch is on only when circleNotice is 1; any other value, or a null circleInfo,
		// leaves it off. This programmatic change is ignored by onCheckedChanged because the view
		// is not pressed.
		circle_switch.isChecked = circleInfo?.circleNotice == 1
		// Owner branch: the avatar is loaded from the full OSS URL, and reporting one's own circle
		// is hidden.
		if (circleInfo?.userId == UserManager.instance.getUser()?.userId) {
			if (!TextUtils.isEmpty(circleInfo!!.circleAvatar)) {
				Glide.with(this)
					.load(OSSUtil.getFullUrl(circleInfo!!.circleAvatar))
					.apply(GlideUtils.getCircleAvatarImageRequestOptions())
					.into(findViewById<RoundCornerImageView>(R.id.circle_avatar_iv))
			}
			circle_report_tv.visibility = View.GONE
		} else {
			// Non-owners never see the avatar, data or intro rows.
			if (circleInfo?.joinStatus == 1) out_circle_btn.visibility = View.VISIBLE
			
			circle_avatar_layout.visibility = View.GONE
			circle_data_layout.visibility = View.GONE
			circle_intro_layout.visibility = View.GONE
		}
	}

	override fun initListener() {
		back_iv.setOnClickListener(this)
		circle_avatar_iv.setOnClickListener(this)
		real_time_tv.setOnClickListener(this)
		look_tv.setOnClickListener(this)
		circle_rule_tv.setOnClickListener(this)
		circle_share_tv.setOnClickListener(this)
		circle_report_tv.setOnClickListener(this)
		out_circle_btn.setOnClickListener(this)

		circle_switch.setOnCheckedChangeListener(this)
		
		//清除旧的上传状态
		OSSUtil.uploadLiveData.clearLiveData()
		// Observes the shared upload status with this activity as both owner and observer;
		// onChanged ignores the values, and onDestroy removes the observer.
		OSSUtil.uploadLiveData.observe(this, this)
	}

	override fun providerVMClass() : Class<CircleViewModel>? = CircleViewModel::class.java

	override fun startObserve() {
		super.startObserve()

		mViewModel?.uiModel?.observe(this, Observer<BaseViewModel.UIModel> {
			if (it.showProgress) showLoading()
			it.showSuccess?.let { cancelLoading() }
			// showType 1 marks a finished leave; other screens observing outCircleLiveData get an
			// OutCircleData before this screen closes.
			if (it.showType == 1) {
				outCircleLiveData.value = OutCircleData()
				finish()
			}
			it.showError?.let { error ->
				cancelLoading()
				longToast(error)
			}
		})
	}

	override fun getLayoutResId() : Int {
		return R.layout.act_circle_setting
	}

	override fun onLazyClick(v : View) {
		when (v.id) {
			R.id.back_iv -> finish()
			R.id.circle_report_tv -> RouteManager.instance.toReportActivity(this, circleInfo!!.circleId, 1)
			R.id.circle_share_tv -> RouteManager.instance.toCircleShareActivity(this, circleInfo!!)
			R.id.circle_rule_tv -> RouteManager.instance.toActCircleConvention(this)
			R.id.circle_avatar_iv -> FgBottomSheet().showBottomDialog(this, MyResultCallback())
			R.id.look_tv -> RouteManager.instance.toActCircleIntro(
					this,
					true,
					circleInfo?.circleId!!,
					circleInfo?.detail!!
			)
			R.id.out_circle_btn -> {
				if (NetWorkUtils.isNetworkAvailable(this)) mViewModel?.outCircle(circleInfo!!.circleId)
				else showToast(resources.getString(R.string.net_error_txt))
			}
		}
	}

	override fun onCheckedChanged(buttonView : CompoundButton?, isChecked : Boolean) {
		// Only user touches pass this check, so setting isChecked from code never sends a request.
		if (!buttonView!!.isPressed) return
		circle_switch.isChecked = isChecked
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// On gives status 1, off gives 2. Offline, nothing is sent and circleNotice stays
			// unchanged while the switch keeps its new position.
			val status = if (circle_switch.isChecked) 1 else 2
			mViewModel?.cardNotice(circleInfo!!.circleId,status,-1)
			circleInfo?.circleNotice = status
		}
	}

	/**
	 * oss上传头像
	 */
	internal fun uploadAvatar(cutPath : String?) {
		// The object name is the MD5 of the local path plus ".jpg", so picking the same path again
		// gives the same name. An empty path gives an empty name and the error toast.
		val imageName = if (!TextUtils.isEmpty(cutPath)) EncryptUtils.getMD5(cutPath).toString() + ".jpg" else ""

		if (TextUtils.isEmpty(imageName)) {
			showToast("\u9009\u4e2d\u56fe\u7247\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9")
			return
		}

		if (TextUtils.isEmpty(cutPath)) {
			showToast("\u9009\u4e2d\u56fe\u7247\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9")
			return
		}
		upLoadImage(cutPath!!, imageName)
	}

	private fun upLoadImage(newPath : String, imageName : String) {
		// The results are routed through the handler so that the view model and toast work runs on
		// the handler's looper thread rather than the callback's thread.
		OSSUtil.uploadImageToOss(newPath, imageName, 3, object : LoadListener {
			override fun onUpLoadSuccess(
				imageUrl : String?,
				videoUrl : String?,
				imageUUID : String?,
				videoUUID : String?
			) {
				circleAvatarPath = imageUrl
				val message = Message.obtain()
				message.what = 1
				handler.sendMessage(message)
			}

			override fun onUploadFailed() {
				val message = Message.obtain()
				message.what = 2
				handler.sendMessage(message)
			}

			override fun onDownloadFailed() {
			}
		})
	}

	/**
	 * A nested, non-inner class with a WeakReference, so queued messages do not keep a finished
	 * activity alive. Messages that arrive after the activity is collected are dropped.
	 */
	private class UploadHandler(activity : ActCircleSetting) : Handler() {

		private val mActivity : WeakReference<ActCircleSetting> = WeakReference(activity)

		override fun handleMessage(msg : Message) {
			val act = mActivity.get() ?: return

			when (msg.what) {
				1 -> {
					// Uses the application context for the network check; offline, a successful
					// upload is neither saved nor announced.
					if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
						act.mViewModel?.updateCircleInfo(
							act.circleInfo?.circleId!!,
							0,
							act.circleAvatarPath!!,
							0
						)
						// Tells observers the circle id, new avatar path and unchanged name so
						// they can refresh without reloading.
						updateCircleLiveData.value =
							UpdateCircleDataModel(act.circleInfo?.circleId!!, act.circleAvatarPath!!, act.circleInfo?.circleName!!)
					}
				}
				
				2 -> {
					act.showToast("\u4e0a\u4f20\u5931\u8d25,\u8bf7\u91cd\u65b0\u4e0a\u4f20")
					act.cancelLoading()
				}
			}
		}
	}

	override fun onChanged(t : Any?) {

	}

	override fun onDestroy() {
		super.onDestroy()
		OSSUtil.uploadLiveData.removeObserver(this)
	}

	companion object {

		/**
		 * Companion-level LiveData, shared by every instance for the life of the process.
		 */
		val outCircleLiveData = CleanLiveData<OutCircleData>()

		val updateCircleLiveData = CleanLiveData<UpdateCircleDataModel>()
	}
}
