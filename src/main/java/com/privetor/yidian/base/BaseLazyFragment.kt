package com.privetor.yidian.base

/**
 * A BaseVMFragment that loads its data the first time it is shown (first onResume after its view
 * is created), so tabs of a pager that are never opened send no request.
 */
abstract class BaseLazyFragment<VM : BaseViewModel> : BaseVMFragment<VM>() {

    private var lazyLoaded = false

    protected abstract fun onLazyLoad()

    override fun onResume() {
        super.onResume()
        if (!lazyLoaded && !isHidden) {
            lazyLoaded = true
            onLazyLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view is a fresh page: load again when it is next shown.
        lazyLoaded = false
    }
}
