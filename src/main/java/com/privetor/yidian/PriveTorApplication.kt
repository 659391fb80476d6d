package com.privetor.yidian

import android.app.Application
import android.content.Context
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import androidx.work.Configuration
import com.alibaba.android.arouter.launcher.ARouter
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.ui.msg.helper.HxEaseUIHelper
import com.privetor.yidian.util.PreferencesUtil

/**
 * 功  能: 应用入口，保存全局 Context 并初始化启动时需要的管理器
 */
class PriveTorApplication : Application(), Configuration.Provider {

    companion object {
        // Java reads the static fields; Kotlin reads the properties or calls getMContext()/getApplication().
        @get:JvmName("mContextValue")
        lateinit var mContext: Context

        @get:JvmName("applicationValue")
        lateinit var application: PriveTorApplication

        @JvmStatic
        fun getMContext(): Context = mContext

        @JvmStatic
        fun getApplication(): PriveTorApplication = application
    }

    // the publish chain's workers: library manifests are not merged, so nothing starts WorkManager for us;
    // WorkManager.getInstance(context) builds it on first use from this configuration
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        application = this
        mContext = applicationContext
        PreferencesUtil.get(this)
        UserManager.instance.init(this)
        ARouter.init(this)
        // 环信 EaseUI：自定义消息类型、用户资料
        HxEaseUIHelper().getInstance()?.init(this)
    }

    /**
     * Renderers of the video players; with preferExtensionDecoders an extension decoder, when
     * present, is tried before the platform one.
     */
    fun buildRenderersFactory(preferExtensionDecoders: Boolean): RenderersFactory {
        val mode = if (preferExtensionDecoders) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
        else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
        return DefaultRenderersFactory(this).setExtensionRendererMode(mode)
    }
}
