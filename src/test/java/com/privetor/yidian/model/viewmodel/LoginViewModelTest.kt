/*
 * Drives LoginViewModel under Robolectric against the backend started for tests. It asks for an
 * SMS code, tries a wrong code, then logs in with the code the backend last issued for that
 * number. The next helper runs one action and pumps the main looper until uiModel holds a new
 * value that carries a success or an error. Each assertion therefore reads the answer to its own
 * action.
 */
package com.privetor.yidian.model.viewmodel

import android.os.Looper
import backend.Backend
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.bean.post.LoginPostBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A4 at the ViewModel: postCode and login go through the app's Retrofit to the backend stand-in and
 * publish the repository's answer on uiModel.
 */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    private val backend: Backend = Backend.startForTests()

    /**
     * Taking a snapshot of uiModel first keeps a value left by the previous call from being read
     * as the answer. The loop also passes over new values that carry neither showSuccess nor
     * showError, and fails with "no answer" after 10 s.
     */
    private fun LoginViewModel.next(action: LoginViewModel.() -> Unit): BaseViewModel.UIModel {
        val before = uiModel.value
        action()
        val end = System.currentTimeMillis() + 10000
        while (uiModel.value === before || uiModel.value?.let { it.showSuccess == null && it.showError == null } == true) {
            // Idling the main looper delivers values posted from background work. The 10 ms sleep
            // gives the network call time between passes.
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "no answer" }
            Thread.sleep(10)
        }
        return uiModel.value!!
    }

    @Test
    fun A4_smsCodeLogsIn() {
        val vm = LoginViewModel()
        val mobile = "13800000417"
        assertNull(vm.next { postCode(mobile) }.showError)

        val wrong = vm.next { login(LoginPostBean("000000", mobile, "android", "test", "", "")) }
        assertNotNull(wrong.showError)
        assertNull(wrong.showSuccess)

        // The code is read back only after the failed attempt. This checks that a wrong try leaves
        // the issued code usable.
        val code = backend.lastSmsCode(mobile)
        val user = vm.next { login(LoginPostBean(code, mobile, "android", "test", "", "")) }.showSuccess as UserModel
        assertTrue(user.userId > 0)
        assertTrue(user.accessToken.isNotEmpty())
        assertEquals(mobile, user.mobile)
    }
}
