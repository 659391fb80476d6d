/*
 * Holds route path constants for ARouter, grouped by feature.
 */
package com.privetor.yidian.router

object RouterPath {

    class UserCenter {
        companion object {
            //登录界面
            const val path_login = "/test/arouter"
        }
    }

}
