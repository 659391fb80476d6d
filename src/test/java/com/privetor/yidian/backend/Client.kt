package com.privetor.yidian.backend

import backend.Backend
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.bean.OssResponseModel
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.bean.post.LoginPostBean
import com.privetor.yidian.model.bean.post.PublishDynPostBean
import com.privetor.yidian.model.bean.post.PublishSourcePostBean
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.viewmodel.api.PriveTorService
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One app user against the backend stand-in: the app's own PriveTorService built as BaseRetrofit builds
 * it (Gson converter), with the accessToken/userId headers TokenIntercept adds for a signed-in user.
 */
class Client(val backend: Backend = Backend.startForTests()) {
    var user: UserModel? = null
    val userId get() = user!!.userId
    val http: OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val b = chain.request().newBuilder()
        user?.let { b.header("accessToken", it.accessToken).header("userId", it.userId.toString()) }
        chain.proceed(b.build())
    }.build()
    val service: PriveTorService = Retrofit.Builder().baseUrl(backend.baseUrl()).client(http)
        .addConverterFactory(GsonConverterFactory.create()).build().create(PriveTorService::class.java)

    fun <T> call(block: suspend PriveTorService.() -> T): T = runBlocking { service.block() }

    /** Signs in by SMS code, reading the code from the server's log of sent codes. */
    fun login(mobile: String): Client {
        call { postCode(mobile) }.ok()
        user = call { login(BaseResponse.encaseBean(LoginPostBean(backend.lastSmsCode(mobile), mobile, "android", "test", "", ""))) }.ok()
        return this
    }

    /** Signs in and completes the profile steps (name, sex, age, avatar) as onboarding does, keeping them on the user as its pages do. */
    fun member(mobile: String, name: String): Client {
        login(mobile)
        for (bean in listOf(profile(name = name, type = 1), profile(sex = 1, type = 0), profile(age = 4, type = 2), profile(avatar = "avatar/$name.jpg", type = 3))) {
            call { updateUser(BaseResponse.encaseBean(bean)) }.ok()
        }
        user!!.apply { this.name = name; sex = 1; age = 4; avatar = "avatar/$name.jpg" }
        return this
    }

    fun profile(name: String = "", sex: Int = 0, age: Int = 0, avatar: String = "", inviteCode: Int? = null, type: Int) =
        UserPostBean(age, avatar, "", 0.0, "", 0.0, name, sex, "", inviteCode, type)

    /** Publishes an image dynamic as the publish workers do: add, STS, PUT the image, attach its key. */
    fun publish(content: String, labels: List<LabelModel> = listOf(label(1)), circleId: Long = 0): Long {
        val dyn = PublishDynPostBean(null, null, null, circleId, null, content, labels, null, null, null, null, 1, 2, userId)
        val id = service.publishNewDyn(BaseResponse.encaseBean(dyn))!!.execute().body()!!.also { check(it.code == 0) { it.message } }.data.toLong()
        val key = upload("$id.jpg")
        val source = PublishSourcePostBean().apply { dynamicId = id; sourceUrl = key; type = 2; width = 10; height = 10 }
        check(service.upLoadNewFile(BaseResponse.encaseBean(listOf(source)))!!.execute().body()!!.code == 0)
        return id
    }

    /** Puts an image into the object store with STS credentials, as OSSUtil does; returns its key. */
    fun upload(name: String): String {
        val sts = Gson().fromJson(service.getOssSts(2)!!.execute().body()!!.string(), OssResponseModel::class.java).data!!
        val key = sts.path + "/" + name
        val put = http.newCall(Request.Builder().url(sts.endPoint + "/" + sts.bucket + "/" + key)
            .header("x-oss-security-token", sts.securityToken).put(byteArrayOf(1, 2, 3).toRequestBody()).build()).execute()
        check(put.code == 200) { "PUT ${put.code}" }
        return key
    }

    /** A call of the chat relay (JSON over HTTP), as the chat SDK stand-in makes it. */
    fun im(path: String, body: Map<String, Any>? = null): JsonObject {
        val b = Request.Builder().url(backend.baseUrl() + "/im/" + path)
        body?.let { b.post(Gson().toJson(it).toRequestBody("application/json".toMediaType())) }
        return JsonParser.parseString(http.newCall(b.build()).execute().body!!.string()).asJsonObject
    }

    companion object {
        private var next = 0

        /** A mobile number no other test uses. */
        @Synchronized
        fun mobile(): String = "137" + String.format("%08d", (System.nanoTime() / 1000 % 90000000) + ++next)

        fun label(id: Long, name: String? = null) = LabelModel(0, id, name, 0, 0, 0)
    }
}

/** The data of a successful reply; fails with the server's message otherwise. */
fun <T> BaseResponse<T>.ok(): T {
    check(code == 0) { "code $code: $message" }
    return data
}

fun JsonObject.ok(): com.google.gson.JsonElement {
    check(this["code"].asInt == 0) { "code ${this["code"]}: ${this["message"]}" }
    return this["data"]
}
