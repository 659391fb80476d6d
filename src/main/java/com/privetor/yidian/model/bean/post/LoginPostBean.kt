/*
 * Bundles captcha, mobile, client type, device ID, IP and login token as non-null strings.
 */
package com.privetor.yidian.model.bean.post

data class LoginPostBean(val captcha: String, val mobile: String
                         , val clientType: String, val deviceId: String, val ip: String
                         , val loginToken: String)
