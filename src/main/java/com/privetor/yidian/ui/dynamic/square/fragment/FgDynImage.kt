/*
 * Shows one image of a post detail from a URL handed in through its arguments. newInstance stores
 * the URL in a Bundle under "url". initView reads the URL back and sets the image view's height to
 * the screen width. initData then loads the URL with Glide, using the shared request options, if
 * it is non-empty.
 */
package com.privetor.yidian.ui.dynamic.square.fragment

import android.os.Bundle
import android.view.View

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseFragment
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.layout_dyn_image.*

/**
 * 描述:动态详情图片
 */
class FgDynImage : BaseFragment(), OnLazyClickListener{

    private lateinit var url: String

    override fun getLayoutResId(): Int = R.layout.layout_dyn_image

    override fun onLazyClick(v: View) {

    }

    fun newInstance(url: String): FgDynImage {
        val fragment = FgDynImage()
        val bundle = Bundle()
        bundle.putString("url",url)
        fragment.arguments = bundle
        return fragment
    }

    override fun initView(view: View) {
        // A Bundle without the "url" key yields the empty default, which initData treats as
        // nothing to load.
        url = arguments?.getString("url", "").toString()
        dyn_iv.apply {
            layoutParams = layoutParams.apply {
                // The height comes from the real screen width, so with a full-width view the image
                // area is square.
                height = SystemUtil.getRealScreenWidth()
            }
        }
    }

    override fun initData() {
        // For an empty URL no request is made and the view stays blank.
        if (url.isNotEmpty()) {
            //设置图片资源
            dyn_iv.run {
                Glide.with(this)
                        .load(url)
                        .apply(GlideUtils.getImageRequestOptions())
                        .into(this)
            }
        }
        initListener()
    }

    private fun initListener() {
        return
    }
}
