/*
 * Called like a function, this object returns a new CircleChangeInfoRepository on every call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.net.respository.CircleChangeInfoRepository

/**
 * 修改圈子信息存储实例提供者
 */
internal object CircleChangeInfoRepositoryProvider {
    operator fun invoke(): CircleChangeInfoRepository = CircleChangeInfoRepository()
}
