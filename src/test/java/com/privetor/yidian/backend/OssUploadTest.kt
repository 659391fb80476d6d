package com.privetor.yidian.backend

import android.app.Application
import android.net.Uri
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.google.gson.Gson
import com.privetor.yidian.model.bean.OssResponseModel
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** Media upload (jobs B4, E1, I2): the real OSS SDK, configured as OSSUtil configures it, with the STS reply. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OssUploadTest {

    @Test
    fun E1_theOssSdkUploadsWithTheStsReplyAndTheCdnServesIt() {
        val a = Client().member(Client.mobile(), "上传")
        val sts = Gson().fromJson(a.service.getOssSts(1)!!.execute().body()!!.string(), OssResponseModel::class.java).data!!
        val conf = ClientConfiguration().apply { ipWithHeader = Uri.parse(sts.endPoint).host }
        val oss = OSSClient(RuntimeEnvironment.getApplication(), sts.endPoint,
            OSSStsTokenCredentialProvider(sts.accessKeyId, sts.accessKeySecret, sts.securityToken), conf)
        val file = File.createTempFile("avatar", ".jpg").apply { writeBytes(byteArrayOf(9, 8, 7)) }
        val key = sts.path + "/" + file.name
        oss.putObject(PutObjectRequest(sts.bucket, key, file.path).apply { metadata = ObjectMetadata().apply { contentType = "image/jpeg" } })
        val styled = a.http.newCall(Request.Builder().url(System.getProperty("cdn.media.url") + key + "_avatar").build()).execute()
        assertEquals(listOf<Byte>(9, 8, 7), styled.body!!.bytes().toList())
    }
}
