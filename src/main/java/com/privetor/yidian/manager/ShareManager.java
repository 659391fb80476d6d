/*
 * Shares a ShareInfoModel's image through the Umeng social SDK. A caller creates an instance with
 * with(), sets the model and shows the FgShareDialog. Each platform method calls share() and then
 * dismisses the dialog. share() checks the storage write permission first. If the permission is
 * missing, it only requests it and shares nothing, so the user must choose a platform again after
 * granting it. Outcomes reach umShareListener, which shows a toast and, for the listed platform
 * names, posts a ShareLiveData to the static shareLiveData.
 */
package com.privetor.yidian.manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.privetor.yidian.model.bean.ShareInfoModel;
import com.privetor.yidian.model.livedata.CleanLiveData;
import com.privetor.yidian.model.livedata.ShareLiveData;
import com.privetor.yidian.ui.mine.fragment.dialog.FgShareDialog;
import com.privetor.yidian.util.AlertUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareManager implements View.OnClickListener {

    /**
     * Integer codes for the share targets, numbered 0 to 4.
     */
    public final static int WE_CHAT = 0;
    public static final int W_CIRCLE = 1;
    public final static int QQ = 2;
    public static final int QQ_ZONE = 3;
    public static final int SAVE_FILE = 4;

    private FragmentManager fragmentManager;
    private FgShareDialog shareDialog;
    private Activity mActivity;
    private String shareUrl = "";
    private String ids = "";

    private ShareInfoModel shareInfoModel;

    /**
     * Static, so every ShareManager posts to the same instance, and observers get one new value
     * per matched successful share.
     */
    public static CleanLiveData<ShareLiveData> shareLiveData = new CleanLiveData<>();

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Only platforms whose string form matches one of these cases get the success toast
            // and the LiveData event.
            switch (share_media.toString()) {
                case "QQ":
                case "QZONE":
                case "WEIXIN":
                case "WxCircle":
                    AlertUtil.showToast("分享成功");
                    // LiveData.setValue must be called on the main thread.
                    shareLiveData.setValue(new ShareLiveData());
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            AlertUtil.showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            AlertUtil.showToast("分享取消");
        }
    };
    private String imgUrl;
    private String name;
    private String url;
    private String subName;

    /**
     * The dialog is dismissed even when share() only requested the permission and shared nothing.
     */
    public void shareWxCircle() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareDialog.dismiss();
    }

    public void shareWx() {
        share(SHARE_MEDIA.WEIXIN);
        shareDialog.dismiss();
    }

    public void shareQQ() {
        share(SHARE_MEDIA.QQ);
        shareDialog.dismiss();
    }

    public void shareQQZone() {
        share(SHARE_MEDIA.QZONE);
        shareDialog.dismiss();
    }

    private static final String WE_CHAT_PKG = "com.tencent.mm";
    private static final String WE_CHAT_LAUNCHER = "com.tencent.mm.ui.LauncherUI";

    private static final String QQ_PKG = "com.tencent.mobileqq";
    private static final String QQ_LAUNCHER = "com.tencent.mobileqq.activity.SplashActivity";

    public void setShareInfoModel(ShareInfoModel shareInfoModel) {
        this.shareInfoModel = shareInfoModel;
    }

    // Kotlin screens set it as the property shareInfoModel, which needs the getter as well.
    public ShareInfoModel getShareInfoModel() {
        return shareInfoModel;
    }

    /**
     * The isOwn flag goes to the dialog; with() always passes false.
     */
    private ShareManager(Activity activity, FragmentManager fragmentManager, boolean isOwn) {
        this.mActivity = activity;
        this.fragmentManager = fragmentManager;
        shareDialog = FgShareDialog.newInstance(isOwn);
    }


    /**
     * setShareInfoModel must be called before any platform is chosen, because share() reads
     * shareInfoModel.getImage().
     */
    public static ShareManager with(Activity activity, FragmentManager fragmentManager) {
        return new ShareManager(activity, fragmentManager, false);
    }

    public FgShareDialog getShareDialog() {
        return shareDialog;
    }

    /**
     * Shows the dialog through the FragmentManager given to with().
     */
    public void shareDialog() {
        shareDialog.show(fragmentManager);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * On API 23 and up, QQ takes the first branch; every other case takes the second, and both run
     * the same check-then-share steps.
     */
    private void share(SHARE_MEDIA type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SHARE_MEDIA.QQ == type) {
            int permission = ActivityCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (PackageManager.PERMISSION_GRANTED != permission) {
                String[] PERMISSIONS_STORAGE = {
                        "android.permission.WRITE_EXTERNAL_STORAGE"};
                // Request code 1, with the result delivered to the activity; no share is started
                // here.
                ActivityCompat.requestPermissions(mActivity, PERMISSIONS_STORAGE, 1);
            } else {
                // The same image source serves as both the thumbnail and the full image.
                UMImage thumb = new UMImage(mActivity, shareInfoModel.getImage());
                UMImage image = new UMImage(mActivity, shareInfoModel.getImage());
                image.setThumb(thumb);
                // Builds the share for the chosen platform and starts it, with outcomes going to
                // umShareListener.
                new ShareAction(mActivity)
                        .setPlatform(type)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
            }
        } else {
            // Below API 23, the check reports granted when the permission is declared in the
            // manifest, so the share proceeds.
            int permission = ActivityCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (PackageManager.PERMISSION_GRANTED != permission) {
                String[] PERMISSIONS_STORAGE = {
                        "android.permission.WRITE_EXTERNAL_STORAGE"};
                ActivityCompat.requestPermissions(mActivity, PERMISSIONS_STORAGE, 1);
            } else {
                UMImage thumb = new UMImage(mActivity, shareInfoModel.getImage());
                UMImage image = new UMImage(mActivity, shareInfoModel.getImage());
                image.setThumb(thumb);
                new ShareAction(mActivity)
                        .setPlatform(type)//传入平台
                        .withMedia(image)
                        .setCallback(umShareListener)//回调监听器
                        .share();
            }
        }

    }

}
