/*
 * Fixes the order of a fragment's setup: the layout from getLayoutResId() is inflated without
 * attaching it to the container, then onViewCreated calls initView on that view and then initData.
 */
package com.privetor.yidian.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A fragment without ViewModel: inflates getLayoutResId(), then runs initView(view) and initData().
 */
abstract class BaseFragment : Fragment() {

    protected abstract fun getLayoutResId(): Int

    protected abstract fun initView(view: View)

    protected abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Runs after initView, so initData can use the views that initView prepared.
        initData()
    }
}
