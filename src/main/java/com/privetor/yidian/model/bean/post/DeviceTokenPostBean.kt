/*
 * Carries client type, device token and registration ID; data-class equality compares all three.
 */
package com.privetor.yidian.model.bean.post

data class DeviceTokenPostBean(val clientType: String, val deviceToken: String, val registrationId: String)
