/*
 * Uploads media to OSS and VOD storage using short-lived STS credentials that are fetched
 * separately for each upload category code. getOssToken fetches credentials for one category on a
 * background thread, stores the keys, bucket, endpoint, object path prefix and expiry in
 * preferences, and then calls initOss. initOss rebuilds the shared static oss client from those
 * stored values and reports success through the listener. uploadImageToOss then uses that client
 * with the stored bucket and path for the same category, and the if...OssToken checks tell callers
 * when a category must fetch again first. Video goes through initPutOssCompress with a VOD upload
 * auth and address supplied by the caller.
 */
package com.privetor.yidian.net.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.privetor.yidian.PriveTorApplication;
import com.privetor.yidian.listener.LoadListener;
import com.privetor.yidian.listener.OnAsynSuccessListener;
import com.privetor.yidian.listener.OssTokenCallbackListener;
import com.privetor.yidian.listener.UploadOssListener;
import com.privetor.yidian.model.bean.OssModel;
import com.privetor.yidian.model.bean.OssResponseModel;
import com.privetor.yidian.model.livedata.CleanLiveData;
import com.privetor.yidian.model.livedata.OSSFailedLiveData;
import com.privetor.yidian.model.livedata.OSSLiveData;
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit;
import com.privetor.yidian.util.DateUtil;
import com.privetor.yidian.util.PrefsUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Instances come only from getInstance, but the upload path runs through the static members: the
 * client, the path prefixes and uploadImageToOss.
 */
public class OSSUtil {

    /**
     * Created lazily in getInstance; volatile so that the double-checked locking there hands other
     * threads a fully constructed instance.
     */
    private static volatile OSSUtil OSSUtils;
    /**
     * Prefix that getFullUrl prepends to an object key, read once when the class loads from a
     * system property, with the built-in host as fallback.
     */
    private static final String OSS_BASEURL = System.getProperty("cdn.media.url", "https://cdn.media-host.example/");
    //oss 上传类型为语音
    public static final int OSS_MEDIA_TYPE_AUDIO = 0;
    //oss 上传类型为图片
    public static final int OSS_MEDIA_TYPE_IMAGE = 2;
    //oss 上传类型为视频
    public static final int OSS_MEDIA_TYPE_VIDEO = 3;
    //oss 上传类型为文件
    public static final int OSS_MEDIA_TYPE_FILE = 1;

    //oss 上传类型为头像
    public static final int OSS_MEDIA_TYPE_AVATAR = 1;
    //oss 上传类型为动态媒体
    public static final int OSS_MEDIA_TYPE_DYN = 2;

    //oss 上传类型为图圈
    public static final int OSS_MEDIA_TYPE_CIRCLE = 3;
    //oss 上传类型为轨迹
    public static final int OSS_MEDIA_TYPE_MSG_MAP = 5;
    //oss 上传类型为镖局封面
    public static final int OSS_MEDIA_TYPE_COVER = 6;
    //oss 上传类型为IM举报
    public static final int OSS_MEDIA_TYPE_REPORT = 7;

    /**
     * initOss overwrites this with the stored endpoint. Every category writes the same
     * oss_endpoint key, so the value comes from whichever token response was stored last.
     */
    private String endPoint = System.getProperty("oss.endpoint", "https://oss-cn-beijing.aliyuncs.com");
    private OssTokenCallbackListener listener;


    /**
     * Private so that instances come only from getInstance.
     */
    private OSSUtil() {
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static OSSUtil getInstance() {
        if (OSSUtils == null) {
            synchronized (OSSUtil.class) {
                if (OSSUtils == null) {
                    OSSUtils = new OSSUtil();
                }
            }
        }
        return OSSUtils;
    }

    /**
     * Shared client that initOss replaces on each call. uploadImageToOss uses whichever category's
     * credentials were initialized last, so a caller has to initialize for the same type it then
     * uploads with.
     */
    public static OSS oss;

    public static CleanLiveData<OSSLiveData> uploadLiveData = new CleanLiveData<>();
    public static CleanLiveData<OSSFailedLiveData> uploadFailLiveData = new CleanLiveData<>();

    /**
     * Object key prefixes per category, loaded from preferences when the class initializes.
     * getOssToken refreshes them in memory along with the stored copy, and uploadImageToOss reads
     * these fields, not preferences.
     */
    public static String DYN_IMAGE_PATH = PrefsUtils.read(PriveTorApplication.mContext, "oss_img_oss_path", "");
    public static String CIRCLE_PATH = PrefsUtils.read(PriveTorApplication.mContext, "oss_circle_oss_path", "");
    public static String AVATAR_PATH = PrefsUtils.read(PriveTorApplication.mContext, "oss_avatar_oss_path", "");
    public static String MAP_PATH = PrefsUtils.read(PriveTorApplication.mContext, "oss_map_oss_path", "");
    public static String COVER_PATH = PrefsUtils.read(PriveTorApplication.mContext, "oss_cover_oss_path", "");
    public static String REPORT_PATH = PrefsUtils.read(PriveTorApplication.mContext, "oss_report_oss_path", "");

    //oss初始化，用于获取临时访问密钥

    /**
     * OSSUtil初始化 必须在tokencallback返回之后再执行
     *
     * @param context
     */
    public void initOss(Context context, int type, OssTokenCallbackListener listener) {
        // Credentials for the requested category, read from the same preference keys that
        // getOssToken writes for that type code.
        String accessKeyId = "";
        String accessKeySecret = "";
        String accessSign = "";
        switch (type) {
            case 1:
                accessKeyId = PrefsUtils.read(PriveTorApplication.mContext, "oss_data_avatar_key_id", "");
                accessKeySecret = PrefsUtils.read(PriveTorApplication.mContext, "oss_data_avatar_key_secret", "");
                accessSign = PrefsUtils.read(PriveTorApplication.mContext, "oss_data_avatar_key_sign", "");
                break;
            case 2:
                accessKeyId = PrefsUtils.read(PriveTorApplication.mContext, "oss_data_key_id", "");
                accessKeySecret = PrefsUtils.read(PriveTorApplication.mContext, "oss_data_key_secret", "");
                accessSign = PrefsUtils.read(PriveTorApplication.mContext, "oss_data_key_sign", "");
                break;
            case 3:
                accessKeyId = PrefsUtils.read(PriveTorApplication.mContext, "oss_circle_data_key_id", "");
                accessKeySecret = PrefsUtils.read(PriveTorApplication.mContext, "oss_circle_data_key_secret", "");
                accessSign = PrefsUtils.read(PriveTorApplication.mContext, "oss_circle_data_key_sign", "");
                break;
            case 5:
                accessKeyId = PrefsUtils.read(PriveTorApplication.mContext, "oss_map_data_key_id", "");
                accessKeySecret = PrefsUtils.read(PriveTorApplication.mContext, "oss_map_data_key_secret", "");
                accessSign = PrefsUtils.read(PriveTorApplication.mContext, "oss_map_data_key_sign", "");
                break;
            case 6:
                accessKeyId = PrefsUtils.read(PriveTorApplication.mContext, "oss_cover_data_key_id", "");
                accessKeySecret = PrefsUtils.read(PriveTorApplication.mContext, "oss_cover_data_key_secret", "");
                accessSign = PrefsUtils.read(PriveTorApplication.mContext, "oss_cover_data_key_sign", "");
                break;
            case 7:
                accessKeyId = PrefsUtils.read(PriveTorApplication.mContext, "oss_report_data_key_id", "");
                accessKeySecret = PrefsUtils.read(PriveTorApplication.mContext, "oss_report_data_key_secret", "");
                accessSign = PrefsUtils.read(PriveTorApplication.mContext, "oss_report_data_key_sign", "");
                break;
        }
        // The endpoint key is shared by all categories, so this is the endpoint carried by the
        // most recent token response of any type.
        endPoint = PrefsUtils.read(PriveTorApplication.mContext, "oss_endpoint", "");
        // STS credentials: key id, secret and security token taken from this type's preference
        // trio.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, accessSign);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        // The SDK sends an endpoint given as an IP address (as the stand-in's is) with this Host header.
        conf.setIpWithHeader(android.net.Uri.parse(endPoint).getHost());
        // Replaces the static client that uploadImageToOss uses for every later upload.
        oss = new OSSClient(PriveTorApplication.Companion.getApplication(), endPoint, credentialProvider, conf);

        // Runs on the thread that called initOss; when called from getOssToken that is the
        // background worker, so a listener must move to the main thread itself before touching
        // views.
        listener.tokenSuccess();
    }

    /**
     * True when category 2 needs a new token: either no expiry was ever stored, or the current
     * time is past the instant DateUtil.getDateTime gives for it. For example, an expiry that
     * parses to 1000 ms with the clock at 1500 ms gives 1500 - 1000 = 500 > 0, so the result is
     * true.
     */
    public boolean ifOssToken() {
        String tokenTime = PrefsUtils.read(PriveTorApplication.mContext, "oss_dyn_expiration_Time", "");
        return TextUtils.isEmpty(tokenTime) || (System.currentTimeMillis() - DateUtil.getDateTime(tokenTime) > 0);
    }

    /**
     * Same test as ifOssToken, for the category 1 expiry key.
     */
    public boolean ifAvatarOssToken() {
        String tokenTime = PrefsUtils.read(PriveTorApplication.mContext, "oss_avatar_expiration_Time", "");
        return TextUtils.isEmpty(tokenTime) || (System.currentTimeMillis() - DateUtil.getDateTime(tokenTime) > 0);
    }

    /**
     * Same test as ifOssToken, for the category 3 expiry key.
     */
    public boolean ifCircleOssToken() {
        String tokenTime = PrefsUtils.read(PriveTorApplication.mContext, "oss_circle_expiration_Time", "");
        return TextUtils.isEmpty(tokenTime) || (System.currentTimeMillis() - DateUtil.getDateTime(tokenTime) > 0);
    }

    /**
     * Same test as ifOssToken, for the category 5 expiry key.
     */
    public boolean ifMapOssToken() {
        String tokenTime = PrefsUtils.read(PriveTorApplication.mContext, "oss_map_expiration_Time", "");
        return TextUtils.isEmpty(tokenTime) || (System.currentTimeMillis() - DateUtil.getDateTime(tokenTime) > 0);
    }

    /**
     * Same test as ifOssToken, for the category 6 expiry key.
     */
    public boolean ifCoverOssToken() {
        String tokenTime = PrefsUtils.read(PriveTorApplication.mContext, "oss_cover_expiration_Time", "");
        return TextUtils.isEmpty(tokenTime) || (System.currentTimeMillis() - DateUtil.getDateTime(tokenTime) > 0);
    }

    /**
     * Same test as ifOssToken, for the category 7 expiry key.
     */
    public boolean ifReportOssToken() {
        String tokenTime = PrefsUtils.read(PriveTorApplication.mContext, "oss_report_expiration_Time", "");
        return TextUtils.isEmpty(tokenTime) || (System.currentTimeMillis() - DateUtil.getDateTime(tokenTime) > 0);
    }

    /**
     * 获取oss勾兑的token
     *
     * @param context
     */
    public void getOssToken(final Context context, int type, OssTokenCallbackListener listener) {
        // Runs the blocking Retrofit execute call off the caller's thread, so every listener
        // callback from here, success through initOss or failure, fires on this new thread.
        new Thread(() -> {
            Call<ResponseBody> call = PriveTorRetrofit.INSTANCE.getService().getOssSts(type);
            try {
                Response<ResponseBody> response = call.execute();
                ResponseBody body = response.body();
                // Retrofit leaves body null on a non-2xx response, so that case is reported as
                // failure here.
                if (body == null) {
                    listener.tokenFailed();
                    return;
                }
                // string() reads the whole body and closes it, so it can be called only once.
                String json = body.string();
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    OssResponseModel model = gson.fromJson(json, OssResponseModel.class);
                    // Code 0 is the success value. Any other code reports failure and leaves the
                    // stored credentials untouched.
                    if (model.getCode() == 0) {
                        try {
                            final OssModel ossModel = model.getData();
                            // Each case sets the in-memory path prefix first, then writes the
                            // seven stored values for that category. The endpoint always goes to
                            // the shared key.
                            if (ossModel != null) {
                                switch (type) {
                                    case 1:
                                        AVATAR_PATH = ossModel.getPath();
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_data_avatar_key_id", ossModel.getAccessKeyId());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_data_avatar_key_secret", ossModel.getAccessKeySecret());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_data_avatar_key_sign", ossModel.getSecurityToken());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_avatar_bucketName", ossModel.getBucket());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_endpoint", ossModel.getEndPoint());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_avatar_oss_path", ossModel.getPath());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_avatar_expiration_Time", ossModel.getExpiration());
                                        break;
                                    case 2:
                                        DYN_IMAGE_PATH = ossModel.getPath();
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_data_key_id", ossModel.getAccessKeyId());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_data_key_secret", ossModel.getAccessKeySecret());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_data_key_sign", ossModel.getSecurityToken());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_bucketName", ossModel.getBucket());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_endpoint", ossModel.getEndPoint());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_img_oss_path", ossModel.getPath());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_dyn_expiration_Time", ossModel.getExpiration());
                                        break;
                                    case 3:
                                        CIRCLE_PATH = ossModel.getPath();
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_circle_data_key_id", ossModel.getAccessKeyId());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_circle_data_key_secret", ossModel.getAccessKeySecret());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_circle_data_key_sign", ossModel.getSecurityToken());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_circle_bucketName", ossModel.getBucket());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_endpoint", ossModel.getEndPoint());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_circle_oss_path", ossModel.getPath());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_circle_expiration_Time", ossModel.getExpiration());
                                        break;
                                    case 5:
                                        MAP_PATH = ossModel.getPath();
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_map_data_key_id", ossModel.getAccessKeyId());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_map_data_key_secret", ossModel.getAccessKeySecret());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_map_data_key_sign", ossModel.getSecurityToken());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_map_bucketName", ossModel.getBucket());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_endpoint", ossModel.getEndPoint());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_map_oss_path", ossModel.getPath());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_map_expiration_Time", ossModel.getExpiration());
                                        break;
                                    case 6:
                                        COVER_PATH = ossModel.getPath();
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_cover_data_key_id", ossModel.getAccessKeyId());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_cover_data_key_secret", ossModel.getAccessKeySecret());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_cover_data_key_sign", ossModel.getSecurityToken());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_cover_bucketName", ossModel.getBucket());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_endpoint", ossModel.getEndPoint());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_cover_oss_path", ossModel.getPath());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_cover_expiration_Time", ossModel.getExpiration());
                                        break;
                                    case 7:
                                        REPORT_PATH = ossModel.getPath();
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_report_data_key_id", ossModel.getAccessKeyId());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_report_data_key_secret", ossModel.getAccessKeySecret());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_report_data_key_sign", ossModel.getSecurityToken());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_report_bucketName", ossModel.getBucket());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_endpoint", ossModel.getEndPoint());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_report_oss_path", ossModel.getPath());
                                        PrefsUtils.write(PriveTorApplication.mContext, "oss_report_expiration_Time", ossModel.getExpiration());
                                        break;
                                }

                                // Has to run after the writes above, because initOss reads the
                                // credentials back from preferences rather than from ossModel.
                                initOss(context, type, listener);
                            }
                        } catch (Exception e) {
                            // Any exception while storing or building the client ends here. That
                            // includes one thrown by the listener's own tokenSuccess inside
                            // initOss, which is then followed by tokenFailed.
                            e.printStackTrace();
                            listener.tokenFailed();
                        }
                    } else {
                        listener.tokenFailed();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Network or read errors from execute or string() report failure.
                listener.tokenFailed();
            }
        }).start();
    }

    /**
     * Starts a VOD upload of one local file. The given auth and address are attached in
     * onUploadStarted, once the SDK reports that this file has begun. Outcomes go straight to
     * callbackListener on whatever thread the SDK calls back on.
     */
    static void initPutOssCompress(final String path, String uploadAuth, String uploadAddress, UploadOssListener callbackListener) {
        VODUploadClient uploader = new VODUploadClientImpl(PriveTorApplication.Companion.getApplication());
        VODUploadCallback callback = new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                Log.d("OSSUtil", "onsucceed " + "------------------" + uploadFileInfo.getFilePath());
                callbackListener.upLoadSuccess(uploadFileInfo);
            }

            @Override
            public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {
                Log.d("OSSUtil", "onfailed " + "------------------" + uploadFileInfo.getFilePath() + " " + code + " " + message);
                callbackListener.upLoadFailed();
            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                OSSLog.logError("onUploadStarted " + "------------- ");
                callbackListener.startUpload();
                // The uploader is captured from the enclosing method; this attaches the auth and
                // address to this file's upload.
                uploader.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress);
            }
        };
        VodInfo vodInfo = new VodInfo();
        // The file is queued before init registers the callback and start begins processing the
        // queue.
        uploader.addFile(path, vodInfo);
        uploader.init(callback);
        uploader.start();
    }


    /**
     * Builds the object key as the category's path prefix, then "/", then picName, and starts an
     * asynchronous put with the shared oss client. The key is returned at once, before the upload
     * finishes. For example, type 2 with DYN_IMAGE_PATH "dyn/a" and picName "x.jpg" returns
     * "dyn/a/x.jpg", which getFullUrl can turn into a URL.
     */
    public static String uploadImageToOss(String filePath, String picName, int type, LoadListener listener) throws ClientException, ServiceException {
        // A one-element array so that the anonymous callback can read the final key, since a local
        // variable that is reassigned later cannot be captured.
        final String[] paths = {null};
        switch (type) {
            case 1:
                paths[0] = AVATAR_PATH;
                break;
            case 2:
                paths[0] = DYN_IMAGE_PATH;
                break;
            case 3:
                paths[0] = CIRCLE_PATH;
                break;
            case 5:
                paths[0] = MAP_PATH;
                break;
            case 6:
                paths[0] = COVER_PATH;
                break;
            case 7:
                paths[0] = REPORT_PATH;
                break;
        }
        // A type that is not listed leaves bucketName null and paths[0] null, so string
        // concatenation turns the key into "null/" followed by picName.
        final String bucketName;
        switch (type) {
            case 1:
                bucketName = PrefsUtils.read(PriveTorApplication.mContext, "oss_avatar_bucketName", "");
                break;
            case 2:
                bucketName = PrefsUtils.read(PriveTorApplication.mContext, "oss_bucketName", "");
                break;
            case 3:
                bucketName = PrefsUtils.read(PriveTorApplication.mContext, "oss_circle_bucketName", "");
                break;
            case 5:
                bucketName = PrefsUtils.read(PriveTorApplication.mContext, "oss_map_bucketName", "");
                break;
            case 6:
                bucketName = PrefsUtils.read(PriveTorApplication.mContext, "oss_cover_bucketName", "");
                break;
            case 7:
                bucketName = PrefsUtils.read(PriveTorApplication.mContext, "oss_report_bucketName", "");
                break;
            default:
                bucketName = null;
                break;
        }
        // 生成object，即用户在OSS存储空间（Bucket）中的唯一标识
        paths[0] = paths[0] + "/" + picName;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, paths[0], filePath);

        ObjectMetadata metadata = new ObjectMetadata();
        // Every upload is labelled image/jpeg, whatever the file's actual format.
        metadata.setContentType("image/jpeg");
        put.setMetadata(metadata);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                if (listener != null) {
                    // Passes the same key that the method returned, so callers can match the two.
                    listener.onUpLoadSuccess(paths[0], null, picName, null);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // Failure is reported after logging whichever of the two exceptions is present;
                // either one may be null.
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }
        });
        return paths[0];
    }

    /**
     * Concatenates without adding a separator. The default base ends with a slash, which is what
     * separates it from a key such as "dyn/x.jpg".
     */
    public static String getFullUrl(String Url) {
        return OSS_BASEURL + Url;
    }

    public void setOnLoadListener(OnAsynSuccessListener listener) {
    }
}
