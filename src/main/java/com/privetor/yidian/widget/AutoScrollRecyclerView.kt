/*
 * Scrolls the list forward on its own and ignores touch. start() launches an RxJava interval whose
 * ticks smooth-scroll to item 0, 1, 2 and onward, and stop() disposes it.
 */
package com.privetor.yidian.widget

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class AutoScrollRecyclerView : RecyclerView {

    constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs)

    private var mAutoTask: Disposable ?= null

    private val mSmoothScroll = object : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // The result is milliseconds per pixel: density 2 gives 1 ms, so a 300 px move takes
            // about 300 ms.
            return 2f/ (displayMetrics?.density ?: 1f)
        }
        override fun getVerticalSnapPreference(): Int {
            return LinearSmoothScroller.SNAP_TO_START
        }
    }
    fun start(){
        mAutoTask?.let {
            if (!mAutoTask!!.isDisposed) {
                mAutoTask?.dispose()
            }
        }
        // The first tick comes after 1 s, then one every 2 s, and the tick count is the target
        // index. layoutManager must be set before start(), or the !! throws on the first tick.
        mAutoTask = Observable.interval(1L,2L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mSmoothScroll.targetPosition = it.toInt()
                layoutManager!!.startSmoothScroll(mSmoothScroll)
            }

    }

    fun stop(){
        mAutoTask?.let {
            if (!mAutoTask!!.isDisposed){
                mAutoTask?.dispose()
                mAutoTask =null
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false drops every touch, so neither the list nor its item views react to taps
        // or drags.
        return false
    }

}
