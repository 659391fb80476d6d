/*
 * Checks the UI states a BaseViewModel publishes: progress first, then a result, or an error when
 * one is passed in or thrown inside a launched block. States arrive only as the main looper runs,
 * and launched blocks hop to Dispatchers.IO and back, so each test drives the looper by hand
 * through idleUntil.
 */
package com.privetor.yidian.base

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The UI states every screen reads from a ViewModel: progress, then a result or an error. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseViewModelTest {

    private class TestViewModel : BaseViewModel()

    /**
     * Runs the main looper's pending work, then sleeps 10 ms so IO threads can progress, until
     * done() holds; fails with "condition not met" after 5 s.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "condition not met" }
            Thread.sleep(10)
        }
    }

    @Test
    fun successPublishesProgressThenResult() {
        val vm = TestViewModel()
        val seen = mutableListOf<BaseViewModel.UIModel>()
        // observeForever records every state in order, including the progress state that
        // uiModel.value would already have replaced.
        vm.uiModel.observeForever { seen.add(it) }

        vm.launch {
            vm.emitUiState(true)
            val data = withContext(Dispatchers.IO) { listOf("a", "b") }
            vm.emitUiState(false, 7, null, data)
        }
        // The second state comes only after the IO block returns and the coroutine resumes on the
        // main looper.
        idleUntil { seen.size == 2 }

        assertTrue(seen[0].showProgress)
        assertNull(seen[0].showType) // names no type, so it is no type-0 result
        assertFalse(seen[1].showProgress)
        assertEquals(7, seen[1].showType)
        assertEquals(listOf("a", "b"), seen[1].showSuccess)
        assertNull(seen[1].showError)
        // The three names screens use are one stream.
        assertSame(vm.uiModel, vm.uiModelLiveData)
        assertSame(vm.uiModel, vm.getUiModel())
    }

    @Test
    fun errorSpellingsAndThrowsReachTheScreen() {
        val vm = TestViewModel()
        // The error case needs no coroutine: value holds the state at once.
        vm.emitUiState(loading = false, type = 8, error = "请求失败")
        val failed = vm.uiModel.value!!
        assertEquals(8, failed.showType)
        assertEquals("请求失败", failed.showError)
        assertNull(failed.showSuccess)

        val boom = IllegalStateException("boom")
        vm.launch {
            vm.emitUiState(showLoading = true)
            withContext(Dispatchers.IO) { throw boom }
        }
        // Polls until the exception thrown inside withContext reaches mException.
        idleUntil { vm.mException.value != null }
        assertSame(boom, vm.mException.value)
        // A failure must also clear the progress state set at the block's start, or the screen
        // would keep showing progress.
        assertFalse(vm.uiModel.value!!.showProgress)
    }
}
