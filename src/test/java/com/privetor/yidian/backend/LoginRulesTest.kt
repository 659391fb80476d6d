package com.privetor.yidian.backend

import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.model.bean.post.LoginPostBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** Rules of signing in (jobs A3, A4, A6, K6), through the app's PriveTorService. */
class LoginRulesTest {

    private fun body(mobile: String, code: String, token: String = "") =
        BaseResponse.encaseBean(LoginPostBean(code, mobile, "android", "test", "", token))

    @Test
    fun A4_wrongSmsCodeIsRefusedAndTheSentOneSignsIn() {
        val c = Client()
        val mobile = Client.mobile()
        c.call { postCode(mobile) }.ok()
        val sent = c.backend.lastSmsCode(mobile)
        val wrong = if (sent == "000000") "111111" else "000000"
        assertEquals(20005, c.call { login(body(mobile, wrong)) }.code)
        val user = c.call { login(body(mobile, sent)) }.ok()!!
        assertEquals(1, user.loginStatus)
        assertEquals(mobile, user.mobile)
    }

    @Test
    fun A6_aNewLoginMakesTheOldTokenAnswer101() {
        val mobile = Client.mobile()
        val first = Client().login(mobile)
        val second = Client().login(mobile)
        assertEquals(first.userId, second.userId)
        assertEquals(101, first.call { getMsgTips() }.code)
        assertEquals(0, second.call { getMsgTips() }.code)
        assertEquals(100, Client().call { getMsgTips() }.code)
    }

    @Test
    fun A3_oneTapTokenLogsInTheDeviceNumber() {
        val mobile = Client.mobile()
        val sms = Client().login(mobile)
        val c = Client()
        assertEquals(sms.userId, c.call { onceLogin(body("", "", "jv-token:$mobile")) }.ok()!!.userId)
        assertNotEquals(0, c.call { onceLogin(body("", "", "forged")) }.code)
    }

    @Test
    fun K6_logoutEndsTheSession() {
        val c = Client().login(Client.mobile())
        c.call { outLogin(c.userId, c.user!!.accessToken) }.ok()
        assertEquals(103, c.call { getMsgTips() }.code)
    }
}
