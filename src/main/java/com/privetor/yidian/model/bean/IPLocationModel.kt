package com.privetor.yidian.model.bean

/**
 * Latitude and longitude are strings such as 39.98; parse them before doing arithmetic.
 */
data class IPLocationModel(
  val city: String, //北京市中心
  val cityEn: String, //Beijing, China
  val country: String,//中国
  val countryCode: String, //CN
  val countryEn: String, //China
  val county: String, //海淀区
  val ip: String, //203.0.113.2
  val isp: String, //电信宽带
  val latitude: String, //39.98
  val longitude: String, //116.32
  val province: String, //北京市
  val provinceEn: String,//  Beijing
  val requestId: String
)
