/*
 * Builds a one-to-one chat screen on top of EaseChatFragment and turns taps on message bubbles
 * into in-app navigation through RouteManager. Once the activity exists it reads the peer's
 * nickname and id from the fragment arguments and registers itself as both the chat layout
 * listener and the message listener. Custom messages are routed by their event name and string
 * params, and location messages open a location screen. The class also marks messages read, resets
 * the main unread label, hands changed messages to the notifier, and sends location messages
 * through chatLayout.
 */
package com.privetor.yidian.ui.msg.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.UMengStatisticsUtils
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMMessageBody
import com.hyphenate.easeui.EaseIM
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.modules.chat.EaseChatFragment
import com.hyphenate.easeui.modules.chat.interfaces.OnChatLayoutListener
import com.hyphenate.easeui.modules.chat.interfaces.OnMessageListener

class ChatFragment : EaseChatFragment(), OnChatLayoutListener, OnMessageListener {



    private var nickname: String? = null

    /**
     * The conversation id is assigned after the base class has set up, and only then are the
     * listeners attached. A missing "userId" argument becomes the string "null", because toString
     * is called on the nullable value.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        nickname = arguments?.getString("toUserName")
        conversationId = arguments?.getString("userId").toString()
        initChatListener()
    }

    private fun initChatListener() {
        setOnChatLayoutListener(this)
        chatLayout.setOnMessageListener(this)
    }

    /**
     * Left empty, so outgoing messages get no extra attributes here.
     */
    override fun onAddMessageAttributes(message: EMMessage) {
    }

    override fun onUserAvatarClick(username: String?) {
        // Usernames "1" and "2" return without opening anything. Every other username is converted
        // with toLong, so it must be numeric or the call throws.
        if (username == "1" || username == "2") return
        RouteManager.getInstance().toUserDetail(activity!!, username!!.toLong())
    }


    /**
     * The click is dispatched by body type: custom bodies go by event name and location bodies by
     * their coordinates. Every path ends by returning false.
     */
    override fun onBubbleClick(message: EMMessage?): Boolean {
        val msgBody: EMMessageBody? = message?.body
        if(msgBody is EMCustomMessageBody){
            val msgBodyextraCustom=msgBody
            // Each recommend branch checks that its id param is non-empty before calling toLong.
            // An unknown event does nothing.
            if(msgBodyextraCustom.event() == "CMRecommendUser"){// 推荐用户
                if(!TextUtils.isEmpty(msgBodyextraCustom.params["userId"])){
                    RouteManager.getInstance().toUserDetail(activity!!,msgBodyextraCustom.params["userId"]!!.toLong())
                }
            }else if(msgBodyextraCustom.event() == "CMRecommendCircle"){// 推荐圈子
                if(!TextUtils.isEmpty(msgBodyextraCustom.params["circleId"])){
                    // Before it opens a circle, the code records a statistics event with the
                    // circle id and the fixed value 7. Action "1" below does the same.
                    UMengStatisticsUtils.eventFromCircle(msgBodyextraCustom.params["circleId"]!!.toLong(),7)
                    RouteManager.getInstance().toActCircleDetail(activity!!,msgBodyextraCustom.params["circleId"]!!.toLong())
                }
            }else if(msgBodyextraCustom.event() == "CMRecommendDynamic"){// 推荐动态
                if(!TextUtils.isEmpty(msgBodyextraCustom.params["dynamicId"])){
                    RouteManager.getInstance().toActDynDetails(activity!!,msgBodyextraCustom.params["dynamicId"]!!.toLong(),null,false)
                }
            }else if(msgBodyextraCustom.event() == "CMCustomSysMsgTextAndAction"){// 系统管理员通知消息
                // A system message carries an action code plus an optional parameter, and both are
                // read as strings from params.
                val sysMsgAction:String? = msgBodyextraCustom.params["sysmsg_action"]
                val sysMsgActionParametere:String? = msgBodyextraCustom.params["sysmsg_action_parameter"]
                if(!TextUtils.isEmpty(sysMsgAction)){// 按转类型
                    // Only the codes "1" to "6" do anything. Code "2" ignores the parameter, and
                    // code "5" copies it without the empty check that the other codes apply.
                    when(sysMsgAction){
                        "1"-> {//跳转圈子详情
                            if (!TextUtils.isEmpty(sysMsgActionParametere)) {
                                UMengStatisticsUtils.eventFromCircle(sysMsgActionParametere!!.toLong(),7)
                                RouteManager.getInstance().toActCircleDetail(activity!!,sysMsgActionParametere.toLong())
                            }
                        }
                        "2"->{//跳转聚合页面
                            RouteManager.getInstance().toCircleProcess(activity!!)
                        }
                        "3"->{//跳转圈子内动态详情
                            if (!TextUtils.isEmpty(sysMsgActionParametere)) {
                                RouteManager.getInstance().toActDynDetails(activity!!,sysMsgActionParametere!!.toLong(),null,false)
                            }
                        }
                        "4"->{//跳转活动详情
                            if (!TextUtils.isEmpty(sysMsgActionParametere)) {
                                // No image is passed here (an empty string), unlike the
                                // activity-begin branch below.
                                RouteManager.getInstance().toActActivityInfo(activity!!,"",sysMsgActionParametere!!.toLong(),0L,true)
                            }
                        }
                        "5"->{//拷贝字段
                            StringUtil.copyText(sysMsgActionParametere)
                        }
                        "6"->{//跳转用户详情
                            if (!TextUtils.isEmpty(sysMsgActionParametere)) {
                                RouteManager.getInstance().toUserDetail(activity!!,sysMsgActionParametere!!.toLong())
                            }
                        }
                    }
                }
            }else if(msgBodyextraCustom.event() == "CMCustomSysMsgActivityBegin"){
                if(!TextUtils.isEmpty(msgBodyextraCustom.params["sysmsg_activity_id"])){
                    // The image comes from "sysmsg_activity_img" and falls back to "" when that
                    // param is absent. Only the id must be present.
                    RouteManager.getInstance().toActActivityInfo(activity!!,msgBodyextraCustom.params["sysmsg_activity_img"] ?: "",msgBodyextraCustom.params["sysmsg_activity_id"]!!.toLong(),0L,true)
                }
            }
        }else if(msgBody is EMLocationMessageBody){
            val msgBodyLocation=msgBody
            // The location screen opens only when the message has a non-empty "location" string
            // attribute. Longitude, latitude and address come from the body itself.
            if(!TextUtils.isEmpty(message!!.getStringAttribute("location"))){
                RouteManager.getInstance().toActMsgLocation(activity!!,msgBodyLocation.longitude
                    ,msgBodyLocation.latitude,message.getStringAttribute("location"),msgBodyLocation.address)
            }
        }

        return false
    }

    override fun onBubbleLongClick(v: View?, message: EMMessage?): Boolean {
        return super.onBubbleLongClick(v, message)
    }

    /**
     * The four profile attributes default to "" when absent. An EaseUser is built for the sender
     * (message.from) from them before the message is passed to the notifier.
     */
    override fun onMessageAttributesChanged(message: EMMessage) {

        val nikeName= message.getStringAttribute("toUserName", "") /* 昵称 */
        val toUserId= message.getStringAttribute("toUserId", "") /*用户Id*/
        val toUserAvatar= message.getStringAttribute("toUserAvatar", "") /* 头像 */
        val toUserExpert= message.getStringAttribute("toUserExpert", "") /* 标签 */
        val user=EaseUser(message.from)
        user.avatar =toUserAvatar
        user.nickname =nikeName
        user.userExpert =toUserExpert
        EaseIM.getInstance().notifier.notify(message)
    }


    /**
     * 更新未读消息数
     */
    override fun onUpdateMessageNum(message: EMMessage) {
        //主页消息红点更新
        conversation.markMessageAsRead(message.msgId)
        // The single message is marked read first, and then the main activity's label is called
        // with false and 0.
        MainActivity.addIMUnReadLabel(false, 0)
    }

    override fun onChatSuccess() {
        super.onChatSuccess()
    }


    /**
     * These fields hold the values from the most recent sendLocation call.
     */
    private var location:String? =null
    private var thumbnailPath:String ?=null

    /**
     * 定位消息

     * @param location 位置
     * @param thumbnailPath 缩略图路径
     * @param latitude 纬度
     * @param longitude 经度
     * @param locationAddress 地址
     */
    fun sendLocation(location:String,thumbnailPath:String,latitude:Double,longitude:Double,locationAddress: String) {
        this.location = location
        this.thumbnailPath= thumbnailPath
        // The same location and thumbnail strings are passed to the layout along with the
        // coordinates and address.
        chatLayout.sendLocationMessage(latitude,longitude,locationAddress,location,thumbnailPath)
    }



}
