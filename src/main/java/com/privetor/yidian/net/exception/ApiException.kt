package com.privetor.yidian.net.exception

/**
 * 功  能: 服务器返回非成功 code 时抛出的异常
 */
class ApiException(val code: Int, message: String?) : RuntimeException(message)
