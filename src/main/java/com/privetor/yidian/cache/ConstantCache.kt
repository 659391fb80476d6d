package com.privetor.yidian.cache

import com.privetor.yidian.model.bean.post.PrePublishData

/**
 * 功  能: 内存中的待发布任务队列（发布页加入，发布 Worker 逐个取出）
 */
object ConstantCache {
    val list: MutableList<PrePublishData> = ArrayList()
}
