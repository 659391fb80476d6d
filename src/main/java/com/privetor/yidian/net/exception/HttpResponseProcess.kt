/*
 * Holds private custom status codes for request failures, numbered one after another from 3001 to
 * 3009. Each code stands for one kind of failure, such as no connection, timeout, a bad HTTP
 * status, JSON parsing or a server error.
 */
package com.privetor.yidian.net.exception

/**
 * Http请求响应处理
 */
object HttpResponseProcess {

    /**
     * 自定义异常状态码
     */
    private const val NO_CONNECTION = 3001          //无网络连接异常
    private const val CONNECTION_TIMEOUT = 3002     //连接超时
    private const val CONNECTION_REFUSED = 3003     //连接被拒绝
    private const val STATUS_EXCEPTION = 3004       //Http返回码异常
    private const val JSON_EXCEPTION = 3005         //json解析错误
    private const val PERMISSION_DENIED = 3006      //没有访问权限
    private const val HTTPS_HANDSHAKE_FAILED = 3007 // https认证失败
    private const val API_ERROR = 3008              //服务器返回错误
    private const val UNKNOWN = 3009                //未知异常


}
