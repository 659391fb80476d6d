package com.privetor.yidian.backend

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** Rules of signing in (jobs A3, A4, A6, K6) as the backend stand-in applies them. */
class LoginRulesTest {

    @Test
    fun A4_wrongSmsCodeIsRefusedAndTheSentOneSignsIn() {
        val http = Http()
        val mobile = Http.mobile()
        http.post("/user-service/user/captcha", "mobile" to mobile).ok()
        val sent = http.backend.lastSmsCode(mobile)
        val wrong = if (sent == "000000") "111111" else "000000"
        assertEquals(20005, http.postJson("/user-service/user/mobilLogin", mapOf("captcha" to wrong, "mobile" to mobile)).code())
        http.loginWith(mobile, sent)
        assertEquals(1, http.get("/user-service/user/findUserInfoById", "otherId" to http.userId).ok().asJsonObject["loginStatus"].asInt)
    }

    @Test
    fun A6_aNewLoginMakesTheOldTokenAnswer101() {
        val mobile = Http.mobile()
        val first = Http().login(mobile)
        val second = Http().login(mobile)
        assertEquals(first.userId, second.userId)
        assertEquals(101, first.get("/dynamic-service/message/getTips").code())
        assertEquals(0, second.get("/dynamic-service/message/getTips").code())
        assertEquals(100, Http().get("/dynamic-service/message/getTips").code())
    }

    @Test
    fun A3_oneTapTokenLogsInTheDeviceNumber() {
        val http = Http()
        val mobile = Http.mobile()
        val sms = Http().login(mobile)
        val body = { token: String -> mapOf("captcha" to "", "mobile" to "", "clientType" to "android", "deviceId" to "t", "loginToken" to token) }
        assertEquals(sms.userId, http.postJson("/user-service/user/oneKeyLogin", body("jv-token:$mobile")).ok().asJsonObject["userId"].asLong)
        assertNotEquals(0, http.postJson("/user-service/user/oneKeyLogin", body("forged")).code())
    }

    @Test
    fun K6_logoutEndsTheSession() {
        val http = Http().login(Http.mobile())
        http.post("/user-service/user/logout").ok()
        assertEquals(103, http.get("/dynamic-service/message/getTips").code())
    }
}
