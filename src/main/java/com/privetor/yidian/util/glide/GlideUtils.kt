/*
 * Builds Glide RequestOptions presets for avatars and images. Each function returns a new
 * RequestOptions that uses one drawable for placeholder, fallback and error, plus an optional
 * circle crop, corner or blur transformation. Callers pass the result to a Glide load request. The
 * companion object holds no state, so the functions can be called in any order and as often as
 * needed.
 */
package com.privetor.yidian.util.glide

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.bumptech.glide.request.RequestOptions

import jp.wasabeef.glide.transformations.BlurTransformation

class GlideUtils{
    companion object{

        /**
         * One drawable serves as placeholder (while loading), fallback (null model) and error
         * (failed load), so a missing avatar looks the same as one still loading.
         */
        // Callers read these three as properties too.
        @get:JvmName("circleAvatarImageRequestOptionsValue")
        val circleAvatarImageRequestOptions: RequestOptions get() = getCircleAvatarImageRequestOptions()
        /**
         * The default getter of this property would compile to the JVM method
         * getImageRequestOptions, clashing with the no-argument function of that name. JvmName
         * renames the getter so both can exist. Each read calls the function and returns a new
         * instance rather than a cached one.
         */
        @get:JvmName("imageRequestOptionsValue")
        val imageRequestOptions: RequestOptions get() = getImageRequestOptions()
        @get:JvmName("blurImageRequestOptionsValue")
        val blurImageRequestOptions: RequestOptions get() = getBlurImageRequestOptions()

        /**
         * circleCrop transforms only the loaded image, not the placeholder, fallback or error
         * drawable, which Glide shows untransformed.
         */
        fun getCircleAvatarImageRequestOptions(): RequestOptions{
            return RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.draw_circle_avatar_bg)
                .fallback(R.drawable.draw_circle_avatar_bg)
                .error(R.drawable.draw_circle_avatar_bg)
        }

        /**
         * 头像
         */
        fun getAvatarImageRequestOptions(radius: Int): RequestOptions{
            // The corner transform takes the application context and the radius in dp.
            return RequestOptions()
                .placeholder(R.mipmap.ic_default_avatar)
                .fallback(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .transform(CornerTransform(PriveTorApplication.mContext, radius))
        }

        /**
         * 用户头像
         */
        fun getPanelAvatarImageRequestOptions(radius: Int): RequestOptions{
            return RequestOptions()
                .placeholder(R.mipmap.ic_panel_user_empty)
                .fallback(R.mipmap.ic_panel_user_empty)
                .error(R.mipmap.ic_panel_user_empty)
                .transform(CornerTransform(PriveTorApplication.mContext, radius))
        }

        /**
         * 图片 带圆角
         */
        fun getImageRequestOptions(radius: Int): RequestOptions{
            return RequestOptions()
                .placeholder(R.drawable.draw_default_img_bg)
                .fallback(R.drawable.draw_default_img_bg)
                .error(R.drawable.draw_default_img_bg)
                .transform(CornerTransform(PriveTorApplication.mContext, radius))
        }

        /**
         * 图片
         */
        fun getImageRequestOptions(): RequestOptions{
            // No transformation is set, so the loaded image keeps its decoded shape, unlike the
            // radius overload above.
            return RequestOptions()
                .placeholder(R.drawable.draw_default_img_bg)
                .fallback(R.drawable.draw_default_img_bg)
                .error(R.drawable.draw_default_img_bg)
        }

        /**
         * 专用于 dyn  4圆角
         */
        fun getDynImageRequestOptions(): RequestOptions{
            // Differs from getImageRequestOptions() only in the drawable used for the three
            // states; no corner transformation is set here.
            return RequestOptions()
                .placeholder(R.drawable.draw_4_default_img_bg)
                .fallback(R.drawable.draw_4_default_img_bg)
                .error(R.drawable.draw_4_default_img_bg)
        }

        /**
         * 模糊图片 dyn  4圆角
         */
        fun getBlurImageRequestOptions(): RequestOptions{
            // bitmapTransform returns options that already hold the blur, so the chained calls
            // only add the state drawables. The blur applies to the loaded image, not to those
            // drawables.
            return  RequestOptions.bitmapTransform(BlurTransformation(80))
                .placeholder(R.drawable.draw_4_default_img_bg)
                .fallback(R.drawable.draw_4_default_img_bg)
                .error(R.drawable.draw_4_default_img_bg)
        }

        /**
         * 用户头像
         */
        fun getPanelImageRequestOptions(radius: Int): RequestOptions{
            // Returns the same configuration as getAvatarImageRequestOptions for an equal radius.
            return RequestOptions()
                .placeholder(R.mipmap.ic_default_avatar)
                .fallback(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .transform(CornerTransform(PriveTorApplication.mContext, radius))
        }

    }
}
