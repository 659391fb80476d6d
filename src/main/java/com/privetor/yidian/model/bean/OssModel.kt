/*
 * Carries storage access keys, a security token with its expiration string, and the bucket,
 * endpoint and path.
 */
package com.privetor.yidian.model.bean

data class OssModel(
    val accessKeyId: String,
    val accessKeySecret: String,
    val bucket: String,
    val endPoint: String,
    val expiration: String,
    val path: String,
    val securityToken: String
)
