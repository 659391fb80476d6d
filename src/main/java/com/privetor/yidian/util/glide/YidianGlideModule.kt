package com.privetor.yidian.util.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/** Glide's annotation processor (kapt) turns this into [GlideApp], which the circle screens load through. */
@GlideModule
class YidianGlideModule : AppGlideModule()
