/*
 * An ARouter interceptor that stores the Context handed to init in a field for the instance.
 */
package com.privetor.yidian.router.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

/**
 * 登录拦截器
 */

class LoginInterceptor : IInterceptor {

    private var mContext: Context? = null
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {

    }

    override fun init(context: Context?) {
        // The non-null assertion makes a null context throw here.
        mContext = context!!
    }


}
