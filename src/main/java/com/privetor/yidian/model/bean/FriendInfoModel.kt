package com.privetor.yidian.model.bean

import java.io.Serializable

/**
 * Serializable, so InterestModel must also be serializable or writing either interest list fails.
 * Only userExpert may be null.
 */
data class FriendInfoModel(
  /*
  年龄
   */
  val age: Int,
  /*
  年龄隐私
   */
  val agePrivacy: Int,
  /*
  标志
   */
  val flag: Int,
  /*
  地区
   */
  val city: String,
  /*
  粉丝状态
  */
  val fansStatus: Int,
  /*
  关注状态
  */
  val followStatus: Int,
  /*
  昵称
   */
  val nickName: String,
  /*
  排名
   */
  val ranking: Int,
  /*
  性别
   */
  val sex: Int,
  /*
  用户签名
   */
  val signature: String,
  /*
  用户头像
   */
  val userAvatar: String,
  /*
  专家名称
    */
  val userExpert: String?,
  /*
  共同兴趣
   */
  val interestList: ArrayList<InterestModel>,
  /*
  其它兴趣
   */
  val otherInterestList: ArrayList<InterestModel>
) :
    Serializable
