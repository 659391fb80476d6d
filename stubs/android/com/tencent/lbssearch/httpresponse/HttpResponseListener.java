// Stand-in for the Tencent place-search SDK's HttpResponseListener: the reply of a TencentSearch call, on
// the main thread. An abstract class, so that both `new HttpResponseListener<T>() {...}` (Java) and
// `object : HttpResponseListener<T>() {...}` (Kotlin) callers compile.
package com.tencent.lbssearch.httpresponse;

public abstract class HttpResponseListener<T> {
    public abstract void onSuccess(int statusCode, T object);

    public abstract void onFailure(int statusCode, String responseString, Throwable throwable);
}
