package com.privetor.yidian.backend

import backend.Backend
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Speaks the app's protocol (JOBS.md (b)) to the backend stand-in over HTTP, as one signed-in user:
 * the accessToken/userId headers, form or JSON bodies, the {code, message, data} envelope.
 */
class Http(val backend: Backend = Backend.startForTests()) {
    private val client = OkHttpClient()
    var token: String? = null
    var userId: Long = 0

    fun get(path: String, vararg query: Pair<String, Any>): JsonObject =
        send(Request.Builder().url(url(path, query)).get())

    fun post(path: String, vararg form: Pair<String, Any>): JsonObject = send(Request.Builder().url(url(path)).post(form(form)))

    fun delete(path: String, vararg form: Pair<String, Any>): JsonObject = send(Request.Builder().url(url(path)).delete(form(form)))

    fun postJson(path: String, json: Any): JsonObject =
        send(Request.Builder().url(url(path)).post(backend.let { com.google.gson.Gson().toJson(json) }.toRequestBody(JSON)))

    /** Signs in by SMS code, reading the code from the server's log of sent codes. */
    fun login(mobile: String): Http {
        post("/user-service/user/captcha", "mobile" to mobile)
        return loginWith(mobile, backend.lastSmsCode(mobile))
    }

    fun loginWith(mobile: String, code: String): Http {
        val user = postJson("/user-service/user/mobilLogin", mapOf("captcha" to code, "mobile" to mobile, "clientType" to "android",
            "deviceId" to "test", "ip" to "", "loginToken" to "")).ok().asJsonObject
        token = user["accessToken"].asString
        userId = user["userId"].asLong
        return this
    }

    /** Signs in and completes the profile steps (name, sex, age, avatar), as onboarding does. */
    fun member(mobile: String, name: String): Http {
        login(mobile)
        for ((type, field) in listOf(1 to ("name" to name), 0 to ("sex" to 1), 2 to ("age" to 20), 3 to ("avatar" to "avatar/$name.jpg"))) {
            postJson("/user-service/user/modifyBaseUser", mapOf("type" to type, field)).ok()
        }
        return this
    }

    /** Publishes an image dynamic the way the publish workers do: post, STS, PUT the image, attach it. */
    fun publish(content: String, labels: List<Map<String, Any>> = listOf(mapOf("labelId" to 1)), circleId: Long = 0): Long {
        val id = postJson("/dynamic-service/dynamic/add", mapOf("content" to content, "type" to 2, "labelList" to labels,
            "circleId" to circleId, "userId" to userId)).ok().asString.toLong()
        val sts = post("/auth-service/oss/getStsToken", "type" to 2).ok().asJsonObject
        val key = sts["path"].asString + "/$id.jpg"
        val put = client.newCall(Request.Builder().url(sts["endPoint"].asString + "/" + sts["bucket"].asString + "/" + key)
            .header("x-oss-security-token", sts["securityToken"].asString).put(byteArrayOf(1, 2, 3).toRequestBody()).build()).execute()
        check(put.code == 200) { "PUT ${put.code}" }
        postJson("/dynamic-service/dynamic/uploadFileList", listOf(mapOf("dynamicId" to id, "sourceUrl" to key, "type" to 2,
            "width" to 10, "height" to 10))).ok()
        return id
    }

    fun raw(request: Request) = client.newCall(request).execute()

    fun url(path: String, query: Array<out Pair<String, Any>> = emptyArray()): String =
        backend.baseUrl() + path + query.joinToString("&", "?") { "${it.first}=${java.net.URLEncoder.encode(it.second.toString(), "UTF-8")}" }

    private fun form(form: Array<out Pair<String, Any>>): RequestBody =
        FormBody.Builder().apply { form.forEach { add(it.first, it.second.toString()) } }.build()

    private fun send(b: Request.Builder): JsonObject {
        token?.let { b.header("accessToken", it).header("userId", userId.toString()) }
        client.newCall(b.build()).execute().use { r ->
            check(r.code == 200) { "HTTP ${r.code}" }
            return JsonParser.parseString(r.body!!.string()).asJsonObject
        }
    }

    companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
        private var next = 0

        /** A mobile number no other test uses. */
        @Synchronized
        fun mobile(): String = "137" + String.format("%08d", (System.nanoTime() / 1000 % 90000000) + ++next)
    }
}

fun JsonObject.code(): Int = this["code"].asInt

/** The data of a successful reply; fails with the server's message otherwise. */
fun JsonObject.ok(): JsonElement {
    check(code() == 0) { "code ${code()}: ${this["message"]}" }
    return this["data"] ?: com.google.gson.JsonNull.INSTANCE
}

fun JsonElement.ids(key: String = "dynamicId"): List<Long> = asJsonArray.map { it.asJsonObject[key].asLong }
