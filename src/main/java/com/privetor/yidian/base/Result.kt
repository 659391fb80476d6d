/*
 * Pairs a LOADING, SUCCESS or ERROR status with optional data and an optional message. The
 * companion factories set the status, and success always leaves the message null.
 */
package com.privetor.yidian.base

/**
 *@Description: 与服务器数据交换的后数据状态
 **/
open class Result<out T>constructor(val status: Status,val data: T?,val message: String?){


    companion object{

        fun <T>loading(msg:String? = null,data: T? = null):Result<T> = Result(Status.LOADING,data,msg)

        fun <T>success(data: T? = null):Result<T> = Result(Status.SUCCESS,data,null)

        fun <T>error(msg: String? = null,data: T? = null):Result<T> = Result(Status.ERROR,data,msg)
    }

    enum class Status{
        SUCCESS,
        ERROR,
        LOADING
    }
}
