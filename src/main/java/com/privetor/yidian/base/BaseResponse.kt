/*
 * Wraps a server reply as a numeric code, a message and a typed payload, and classifies the reply
 * by comparing code with the ERRCODE constants. Callers check success through isSuccess and route
 * login, ban and server failures through the is* predicates. Each predicate is an equality test on
 * code alone, so message and data play no part in the result. The companion's encaseBean turns any
 * object into a JSON request body for sending.
 */
package com.privetor.yidian.base

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * T is declared out, so a BaseResponse<String> can be passed where a BaseResponse<Any> is
 * expected. code and message are var and can be rewritten after parsing, which changes what every
 * predicate returns; data is fixed.
 */
open class BaseResponse<out T>(var code: Int, var message: String, val data: T) {
    companion object {
        /**
         * Serializes bean with a fresh Gson instance and wraps the JSON text in a body typed
         * application/json with UTF-8, the same body BaseRepository.encaseBean produces.
         */
        fun encaseBean(bean: Any): RequestBody {
            return RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(bean))
        }
    }

    /**
     * Not every value is unique: 101 is both TOKEN_ERROR and ERROR_TOKEN_ERROR, and 3020 is both
     * FORBIT_SPEAK_NULL and ERROR_PROHIBIT, so a code cannot be mapped back to a single name.
     */
    object ERRCODE {
        //请求成功
        const val SUCCESS = 0

        //请求参数不合法
        const val INVALID_PARAMS = 400

        //未登录
        const val NO_PERMISSION = 401

        //未找到
        const val NOT_FOUND = 404

        //服务器错误
        const val ERROR = 500

        //token error, need to relogin
        const val TOKEN_ERROR = 101

        //token 错误
        const val ERROR_TOKEN_ERROR = 101

        //token 为空
        const val TOKEN_NULL = 100
        //token 为空
        const val FORBIT_TOKEN_NULL = 1007
        //token 错误
        const val TOKEN_THREE_SEVEN = 40001
        //token 错误
        const val TOKEN_SEVEN = 40002

        //token 无效
        const val TOKEN_INVALIED = 103

        //userId 为空
        const val USERID_NULL = 102

        //签名校验失败
        const val ERROR_AUTH_CHECK_TOKEN_FAIL = 20001

        //签名已过期
        const val ERROR_AUTH_CHECK_TOKEN_TIMEOUT = 20002

        //token无效
        const val ERROR_AUTH_TOKEN = 20003

        //未知异常
        const val ERROR_AUTH = 20004

        //短信验证码错误
        const val ERROR_SMSCODE = 20005

        //手机号已存在
        const val ERROR_PHONE_EXIST = 20006

        //手机号不存在
        const val ERROR_PHONE_NOT_EXIST = 20007

        //保存短信日志失败
        const val ERROR_SAVE_SMSLOG = 20008

        //保存用户失败
        const val ERROR_SAVE_USER = 20009

        //验证码校验失败
        const val ERROR_CHECK_CAPTCHA = 20010

        //登录失败
        const val ERROR_LOGIN = 20011

        //修改失败
        const val ERROR_UPDATE = 20012
        //生成缩略图失败
        const val ERROR_THUMBNAIL = 20015

        //修改头像失败
        const val ERROR_UPDATE_AVATAR = 20016

        //刷新无效
        const val ERROR_REFRESH_TOKEN_NOT_EXIST = 20017

        //刷新失败
        const val ERROR_REFRESH_TOKEN = 20018

        //退出失败
        const val ERROR_LOGOUT = 20019

        //修改电话失败
        const val ERROR_UPDATE_PHONE = 20020

        //发送选项异常
        const val ERROR_SEND_OPTION = 20021

        //关注不存在
        const val ERROR_FOLLOW_NOT = 20022

        //修改失败
        const val ERROR_UPDATE_FOLLOW_NICKNAME = 20023

        //收藏失败
        const val ERROR_COLLECT_NOT_EXIST = 20024
        //取消收藏失败
        const val ERROR_DEL_COLLECT = 20025

        //发表失败
        const val ERROR_CREATE_DYNAMIC = 20026
        //举报失败
        const val ERROR_REPORT = 20028

        //删除失败
        const val ERROR_DEL_DYNAMIC = 20029
        //上一级点赞未取消
        const val ERROR_DYN_LIKE = 20030

        //已经被收藏，不需要重复
        const val ERROR_DYN_EXIST = 20031
        //重复收藏
        const val ERROR_DYN_COLLECT = 20032

        //分享失败
        const val ERROR_SHARE = 20033
        //分享的动态不存在
        const val ERROR_SHARE_NOT_EXIST = 20034
        //评论失败
        const val ERROR_COMMENT = 20035
        //删除评论失败
        const val ERROR_DEL_COMMENT = 20036
        //回复失败
        const val ERROR_REPLY = 20037
        //您的群不存在
        const val ERROR_GROUP_NOT_EXIST = 20038
        //重复更新
        const val ERROR_REPEAT_UPDATE = 20039
        //请勿重复关注
        const val ERROR_FOLLOW = 20040
        //关注失败
        const val ERROR_FOLLOW_EXIST = 20043
        //取消关注失败
        const val ERROR_REMOVE_FOLLOW = 20041
        //取消黑名单失败
        const val ERROR_BLACK = 20042
        //黑名单失败,重复或不存在
        const val ERROR_BLACK_NOT_EXIST = 20045
        //退出黑名单失败,重复或不存在
        const val ERROR_BLACK_EXIST = 20044

        //移出三段失败
        const val ERROR_REMOVE_BLACK = 20046

        //获取三段列表失败
        const val ERROR_GROUP = 20047
        //已在三段中
        const val ERROR_REPEAT = 20048
        //已加入，无需加入
        const val ERROR_JOIN_GROUP_EXIST = 20049
        //加入三段失败
        const val ERROR_JOIN_GROUP = 20050
        //删除三段失败
        const val ERROR_DEL_GROUP = 20051
        //移出三段失败,已被移出
        const val ERROR_JOIN_GROUP_NOT_EXIST = 20052
        //已为按钮，不能操作
        const val ERROR_SANDAN_EXIST = 20053

        //未实名认证
        const val ERROR_BINDING = 20014

        //获取消息失败
        const val ERROR_PRODUCT_MESSAGE = 20070
        //查看消息失败
        const val ERROR_FIND_MESSAGE = 20071
        //修改消息状态失败
        const val ERROR_UPDATE_MESSAGE_STATUS = 20072
        //获取三段失败
        const val ERROR_FIND_GROUP = 20080
        //获取三段人列表失败
        const val ERROR_FIND_USER = 20081

        //用户禁言
        const val FORBIT_SPEAK_NULL = 3020


        //动态不存在
        const val ERROR_DYNAMIC_NOT_EXIST = 30027

        //用户被禁言
        const val ERROR_PROHIBIT = 3020

        //用户被封号
        const val ERROR_DISABLE = 1070
    }

    /** The same test read as a property (`response.isSuccess`), as the repositories do. */
    val isSuccess: Boolean @JvmName("isSuccessCode") get() = isSuccess()

    /**
     * Only 0 counts as success, so a reply whose code is 200 reports false here.
     */
    fun isSuccess(): Boolean {
        return code == ERRCODE.SUCCESS
    }

    /**
     * Matches 101, which ERROR_TOKEN_ERROR shares, so a code sent under either name gives true.
     */
    fun isTokenError(): Boolean {
        return code == ERRCODE.TOKEN_ERROR
    }
    /**
     * Matches 100 only, which is kept apart from the 1007 tested by isForbitTokenError.
     */
    fun isTokenNULLError(): Boolean {
        return code == ERRCODE.TOKEN_NULL
    }
    /**
     * Matches 1007 only; a plain 100 gives false here and true in isTokenNULLError.
     */
    fun isForbitTokenError(): Boolean {
        return code == ERRCODE.FORBIT_TOKEN_NULL
    }
    /**
     * Compares against ERROR_PROHIBIT, the same 3020 as FORBIT_SPEAK_NULL, so this method and
     * isProhibitError always return the same result.
     */
    fun isForbitSpeakError(): Boolean {
        return code == ERRCODE.ERROR_PROHIBIT
    }
    fun isTokenInvalid(): Boolean {
        return code == ERRCODE.TOKEN_INVALIED
    }
    fun isUserIdError(): Boolean {
        return code == ERRCODE.USERID_NULL
    }
    fun isProhibitError(): Boolean {
        return code == ERRCODE.ERROR_PROHIBIT
    }

    fun isDisableError(): Boolean {
        return code == ERRCODE.ERROR_DISABLE
    }

    /**
     * Covers three codes rather than one: with ERROR at 500, codes 500, 501 and 502 give true,
     * while 499 and 503 give false.
     */
    fun isServerError(): Boolean{
        return code==ERRCODE.ERROR|| code ==ERRCODE.ERROR+1|| code ==ERRCODE.ERROR+2
    }

    /**
     * Matches TOKEN_SEVEN (40002) alone, so a reply carrying TOKEN_THREE_SEVEN (40001) returns
     * false here.
     */
    fun isRefreshTokenInvalid(): Boolean{
        return code== ERRCODE.TOKEN_SEVEN
    }

}
