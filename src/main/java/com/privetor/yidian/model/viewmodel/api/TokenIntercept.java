/*
 * OkHttp interceptor that adds the signed-in user's accessToken and userId headers, retries
 * unsuccessful responses, then reads the JSON body to react to account errors. For a 200 response
 * it parses a BaseResponse and, by the first flag that matches, logs the user out and routes to
 * splash or shows a toast; any other code shows a generic service toast. Every path returns the
 * response to the caller, so these reactions are side effects on top of normal handling.
 */
package com.privetor.yidian.model.viewmodel.api;

import android.os.Handler;
import android.os.Looper;

import com.privetor.yidian.PriveTorApplication;
import com.privetor.yidian.base.BaseResponse;
import com.privetor.yidian.manager.UserManager;
import com.privetor.yidian.router.RouteManager;
import com.privetor.yidian.util.AlertUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hyphenate.chat.EMClient;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenIntercept implements Interceptor {

    private int maxRetry;//最大重试次数


    public TokenIntercept(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // One interceptor serves every call, also at the same time: the request and its retries are this call's own.
        Request request = chain.request();
        int retryNum = 0;//假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）

        // Without a signed-in user the request goes out with no auth headers.
        if (UserManager.Companion.getInstance().getUser() != null) {
            // Request is immutable, so setHeader builds a copy with the headers.
            Request.Builder builder = request.newBuilder();
            request = setHeader(builder);
        }

        Response response = chain.proceed(request);
        // Each failed attempt is closed before the next one so its connection is released; once
        // maxRetry retries are used up, the last failure is passed on.
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            response.close();
            response = chain.proceed(request);
        }
        // peekBody copies the body without consuming it, so code further down the chain can still
        // read the same response.
        String responseBody = response.peekBody(Long.MAX_VALUE).string();
        if (response.code() == 200) {

            BaseResponse baseResponse = null;
            try {
                baseResponse = new Gson().fromJson(responseBody, BaseResponse.class);
            } catch (JsonParseException ignored) {
                // Not a JSON body, so there are no codes to map.
            }
            if (baseResponse == null) {
                return response;
            }
            // The branches are tried in this order and only the first true flag acts, so a ban
            // takes priority over any token error.
            if (baseResponse.isForbitTokenError()) {//表示该用户已在服务器被封
                reLoginDialog();
            } else if (baseResponse.isTokenError()) {//token的错误
                reLogin();
                setShowToast("你的设备已在其他设备登录，请重新登录");
            } else if (baseResponse.isTokenInvalid()) {//token的错误
                reLogin();
                setShowToast("登录已失效，请重新登录");
            } else if (baseResponse.isTokenNULLError()) {//token的错误
                reLogin();
                setShowToast("登录已失效，请重新登录");
            } else if (baseResponse.isUserIdError()) {//token的错误
                reLogin();
                setShowToast("登录已失效，请重新登录");
            } else if (baseResponse.isProhibitError()) {//被禁言
                setShowToast(baseResponse.getMessage());
            } else if (baseResponse.isDisableError()) {//该用户黑名单
                setShowToast(baseResponse.getMessage());
            } else if (baseResponse.isServerError()) {//报错
                setShowToast("服务繁忙");
            }

        } else {
            // Any code other than 200 lands here, including other 2xx codes and a failure that
            // lasted through all the retries.
            setShowToast("服务异常");
        }
        return response;
    }


    private void setShowToast(String text) {
        // 在主线程弹出提示，不阻塞网络线程
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> AlertUtil.showToast(text));
    }

    private Request setHeader(Request.Builder builder) {
        String accessToken = Objects.requireNonNull(UserManager.Companion.getInstance().getUser()).getAccessToken();
        String uid = String.valueOf(UserManager.Companion.getInstance().getUser().getUserId());
        builder.addHeader("accessToken", accessToken);
        builder.addHeader("userId", uid);
        return builder.build();
    }

    private void reLogin() {
        // Acts only while logged in, so once one response has logged the user out, later token
        // errors on other calls skip the logout and the splash navigation.
        if (UserManager.Companion.getInstance().isLogin()) {
            UserManager.Companion.getInstance().logout();
            EMClient.getInstance().logout(true);
            RouteManager.Companion.getInstance().toSplash(PriveTorApplication.Companion.getApplication());
        }
    }

    private void reLoginDialog() {
        if (UserManager.Companion.getInstance().isLogin()) {
            UserManager.Companion.getInstance().logout();
            EMClient.getInstance().logout(true);
            RouteManager.Companion.getInstance().toSplash(PriveTorApplication.Companion.getApplication(), true);
        } else {
            // A ban reported while already logged out goes straight to the forbidden-number
            // screen.
            RouteManager.Companion.getInstance().toActForbitNumber(PriveTorApplication.Companion.getApplication());
        }
    }
}
