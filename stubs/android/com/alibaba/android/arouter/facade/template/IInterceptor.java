// Stand-in for ARouter's IInterceptor: looks at a navigation before it happens. (The app registers none:
// ARouter finds interceptors through its annotation processor, which this build doesn't run.)
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;

public interface IInterceptor {
    void init(Context context);

    void process(Postcard postcard, InterceptorCallback callback);
}
