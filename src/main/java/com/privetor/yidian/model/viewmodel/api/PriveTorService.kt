/*
 * Declares the app's backend HTTP endpoints as one Retrofit interface. A Retrofit instance
 * generates the implementation, turning each method's arguments into a request and decoding the
 * reply into the declared model type. Most methods are suspend functions that return the decoded
 * BaseResponse envelope directly. A few return a Call, which the caller must execute or enqueue
 * itself. Request data travels three ways: query parameters on GET, form fields on @FormUrlEncoded
 * POST or DELETE, and a prebuilt JSON RequestBody on the methods tagged with JSON headers. Several
 * paths are declared twice with different reply types, so the method a caller picks decides how
 * the same reply is decoded.
 */
package com.privetor.yidian.model.viewmodel.api

import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.model.PanelActionSumModel
import com.privetor.yidian.model.bean.ActivityModel
import com.privetor.yidian.model.bean.BiBiModel
import com.privetor.yidian.model.bean.CircleMemberModel
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.bean.CommentModel
import com.privetor.yidian.model.bean.CreateCircleProcess
import com.privetor.yidian.model.bean.DiscoverCircleModel
import com.privetor.yidian.model.bean.FirstActionModel
import com.privetor.yidian.model.bean.FootMarkModel
import com.privetor.yidian.model.bean.FriendInfoModel
import com.privetor.yidian.model.bean.IPLocationModel
import com.privetor.yidian.model.bean.InviteUserModel
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.bean.LocationModel
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.bean.MsgLikeModel
import com.privetor.yidian.model.bean.MsgTipsModel
import com.privetor.yidian.model.bean.NewVideoInfoModel
import com.privetor.yidian.model.bean.PanelFriendModel
import com.privetor.yidian.model.bean.PanelModel
import com.privetor.yidian.model.bean.PublishDynModel
import com.privetor.yidian.model.bean.PublishDynSuccessModel
import com.privetor.yidian.model.bean.SearchModel
import com.privetor.yidian.model.bean.SearchUserModel
import com.privetor.yidian.model.bean.Source
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.UploadVideoModel
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.bean.UserRecommendModel
import com.privetor.yidian.model.bean.Video
import com.hyphenate.easeui.model.EasePanelDynamicModel
import com.hyphenate.easeui.model.EasePanelRelationModel

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface PriveTorService {

    /**
     * The constant sits in a companion object so callers can read PriveTorService.BASE_URL without
     * an implementation instance. It is declared const, which makes it a compile-time constant
     * that can appear in annotations and in other constant expressions as well as in ordinary code
     * that builds the Retrofit client. The companion adds nothing to the generated service,
     * because Retrofit only turns the interface's abstract methods into requests.
     */
    companion object {
        /**
         * The base address has no path part, and every endpoint path below begins with '/', so
         * Retrofit resolves each one from the host root. For example, outLogin requests BASE_URL
         * followed by /user-service/user/logout. A leading slash also discards any path prefix
         * added to this value, so such a prefix would have to be written into every endpoint path.
         * Retrofit accepts a host-only address because its parsed path is already "/", which
         * satisfies the rule that a base URL ends in a slash.
         */
        const val BASE_URL = "https://api.app-backend.example"
    }

    /**
     * Sends the caller's prebuilt JSON body unchanged, since Retrofit does no serialising for a
     * RequestBody, so the caller builds the whole payload. Although the parameter is nullable,
     * passing null makes Retrofit throw IllegalArgumentException while building the request,
     * before anything is sent. The reply is decoded into BaseResponse<UserModel?>, so the user
     * data can be null even when an envelope arrives, and callers must check it before use. As a
     * suspend function it throws HttpException on a non-2xx status and an IOException on network
     * failure, instead of returning an envelope.
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/user-service/user/mobilLogin")
    suspend fun login(@Body login: RequestBody?): BaseResponse<UserModel?>

    /**
     * Takes the same kind of prebuilt JSON body and decodes into the same BaseResponse<UserModel?>
     * as login. Only the endpoint and the body contents differ, so code that handles a login
     * result can handle this one too. The same null rule applies: a null argument is rejected by
     * Retrofit while the request is built, not sent as an empty request. The same error behaviour
     * also holds: a non-2xx status raises HttpException rather than returning an envelope.
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/user-service/user/oneKeyLogin")
    suspend fun onceLogin(@Body onceLogin: RequestBody?): BaseResponse<UserModel?>

    @FormUrlEncoded
    @POST("/user-service/user/captcha")
    suspend fun postCode(@Field("mobile") mobile: String?): BaseResponse<String?>

    /**
     * 退出登录
     */
    @POST("/user-service/user/logout")
    suspend fun outLogin(
        @Header("userId") userId: Long,
        @Header("accessToken") accessToken: String?,
    ): BaseResponse<String?>

    /**
     * 获取视频上传信息
     */
    @GET("/auth-service/vod/createUploadVideo")
    suspend fun getVideoInfo(): BaseResponse<UploadVideoModel?>

    /**
     * Unlike most methods, this returns a Call, so nothing is sent until the caller runs execute()
     * or enqueue(), and it can be used outside a coroutine. A Call runs at most once, so a retry
     * needs clone(). The reply is a raw ResponseBody that the caller parses and must close. No
     * BaseResponse decoding or HttpException applies: a non-2xx status comes back as a normal
     * Response whose body() is null. Here userId is a String header, while outLogin sends it as a
     * Long. The refresh token travels in the query string, not in a body.
     */
    @GET("/api/v1/user/token")
    fun refresh(@Header("accessToken") accessToken: String,
                @Header("userId") userId: String,
                @Query("refresh_token") refreshToken: String): Call<ResponseBody?>?

    @FormUrlEncoded
    @POST("/auth-service/oss/getStsToken")
    fun getOssSts(@Field("type") type: Int): Call<ResponseBody?>?

    /**
     * 获取Video上传参数
     */
    @GET("/auth-service/vod/createUploadVideo")
    fun getNewVideoInfo(): Call<NewVideoInfoModel>

    /**
     * 获取动态播放地址
     */
    @GET("/auth-service/vod/getPlayInfo")
    suspend fun getDynVideoUrl(@Query("videoId") videoId: String?): BaseResponse<Video?>

    /**
     * 广场列表
     */
    @GET("/dynamic-service/dynamic/findDynamicList")
    suspend fun getSquareList(@Query("pageNum") pageNum: Int): BaseResponse<List<SquareModel>>

    /**
     * 最新广场列表
     */
    @GET("/dynamic-service/dynamic/findDynamicListTimeDesc")
    suspend fun getNewstDynList(@Query("pageNum") pageNum: Int,@Query("pageSize") pageSize:Int): BaseResponse<List<SquareModel>>

    /**
     * 关注动态
     */
    @GET("/dynamic-service/dynamic/findDynamicListFollow")
    suspend fun getFollowDynList(@Query("pageNum") pageNum: Int,@Query("pageSize") pageSize:Int): BaseResponse<List<SquareModel>>

    /**
     * 问题列表
     */
    @GET("/dynamic-service/question/findQuestionList")
    suspend fun getQuestionList(): BaseResponse<List<SquareModel>>

    /**
     * 附近动态
     */
    @GET("/dynamic-service/location/findDynamicListByLocation")
    suspend fun getLocalDyn(
        @Query("location") location: String?,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<List<SquareModel>?>

    /**
     * 位置信息
     */
    @GET("/dynamic-service/location/getLocationInfo")
    suspend fun getNewLocalInfo(
        @Query("longitudes") longitudes: Double,
        @Query("latitudes") latitudes: Double,
    ): BaseResponse<LocationModel?>

    /**
     * 附近动态*
     */
    @GET("/dynamic-service/location/findDynamicListByLoAndLa")
    suspend fun getNewLocalDyn(
        @Query("longitudes") longitudes: Double,
        @Query("latitudes") latitudes: Double,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<List<SquareModel>?>

    /**
     * 关注 or 取消关注地址
     */
    @FormUrlEncoded
    @POST("/dynamic-service/location/followLocation")
    suspend fun postLocalFollow(
        @Field("locationId") locationId: Long,
        @Field("type") type: Int
    ): BaseResponse<String?>

    /**
     * 广场详情
     */
    @GET("/dynamic-service/dynamic/getDynamicInfo")
    suspend fun getSquareDetail(@Query("dynamicId") dynId: Long): BaseResponse<SquareModel?>

    /**
     * 收藏动态
     */
    @FormUrlEncoded
    @POST("/dynamic-service/collect/collectDynamic")
    suspend fun collectDyn(
        @Field("dynamicId") dynId: Long,
        @Field("type") type: Int
    ): BaseResponse<String?>

    /**
     * 屏蔽
     */
    @FormUrlEncoded
    @POST("/dynamic-service/shield/shieldDynamic")
    suspend fun shieldDyn(@Field("otherId") otherId: Long, @Field("type") type: Int): BaseResponse<String?>

    /**
     * 举报
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/dynamic-service/report/reportObj")
    suspend fun reportObj(
        @Body requestBody: RequestBody
    ): BaseResponse<String?>

    /**
     * 评论列表
     */
    @GET("/dynamic-service/comment/findCommentList")
    suspend fun getCommentList(
        @Query("dynamicId") dynId: Long,
        @Query("type") type: Int,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
    ): BaseResponse<List<CommentModel>?>

    /**
     * 删除广场动态
     */
    @FormUrlEncoded
    @POST("/dynamic-service/dynamic/removeDynamic")
    suspend fun removeDynamic(@Field("dynamicId") dynamicId: Long): BaseResponse<Int>

    /**
     * 评论详情信息
     */
    @GET("/dynamic-service/comment/getCommentInfo")
    suspend fun getCommentInfo(@Query("commentId") commentId: Long): BaseResponse<CommentModel?>

    /**
     * 二级评论列表
     */
    @GET("/dynamic-service/comment/findSTCommentList")
    suspend fun getSecondCommentList(
        @Query("commentId") commentId: Long,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<List<CommentModel>?>

    /**
     * 发表一级评论回复
     */
    @FormUrlEncoded
    @POST("/dynamic-service/comment/addComment")
    suspend fun publishComment(
        @Field("dynamicId") dynId: Long,
        @Field("content") content: String
    ): BaseResponse<String?>

    /**
     * 发表二级评论回复
     */
    @FormUrlEncoded
    @POST("/dynamic-service/comment/replySecondComment")
    suspend fun replySTComment(
        @Field("commentId") commentId: Long,
        @Field("replyUserId") replyUserId: Long?,
        @Field("commentSecondId") commentSecondId: Long?,
        @Field("content") content: String
    ): BaseResponse<Long?>

    /**
     * 获取动态数量
     */
    @GET("/dynamic-service/dynamic/getDynamicNum")
    suspend fun getDynamicNum(): BaseResponse<CreateCircleProcess?>

    /**
     * 发表新动态
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/dynamic-service/dynamic/add")
    fun publishNewDyn(
        @Body publishDyn: RequestBody?
    ): Call<PublishDynModel>

    /**
     * 发表动态
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/dynamic-service/dynamic/add")
    suspend fun publishDyn(
        @Body publishDyn: RequestBody?
    ): BaseResponse<String?>

    /**
     * 上传文件
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/dynamic-service/dynamic/uploadFileList")
    fun upLoadNewFile(
        @Body publishResource: RequestBody?
    ): Call<PublishDynSuccessModel>

    /**
     * 保存设备令牌信息*
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/user-service/device/saveDevice")
    suspend fun saveDeviceToken(
        @Body deviceToken: RequestBody?
    ): BaseResponse<String?>

    /**
     * 上传文件
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/dynamic-service/dynamic/uploadFile")
    suspend fun upLoadFile(
        @Body publishResource: RequestBody?
    ): BaseResponse<String?>

    /**
     * 创建圈子
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/dynamic-service/circle/createCircleNew")
    suspend fun createCircle(
        @Body circleCreate: RequestBody?
    ): BaseResponse<Long?>

    /**
     * 推荐圈子列表
     */
    @GET("/dynamic-service/circle/findRecommendCircleList")
    suspend fun getCircleList(): BaseResponse<List<CircleModel>?>

    /**
     * 圈子详情
     */
    @GET("/dynamic-service/circle/getCircleById")
    suspend fun getCircleDetail(@Query("circleId") circleId: Long): BaseResponse<CircleModel?>

    /**
     * 活动列表
     */
    @GET("/dynamic-service/bibi/findActivityList")
    suspend fun getActivityList(): BaseResponse<List<ActivityModel>?>

    /**
     * 加入圈子
     */
    @FormUrlEncoded
    @POST("/dynamic-service/circle/joinCircle")
    suspend fun addCircle(@Field("circleId") circleId: Long): BaseResponse<String?>

    /**
     * 退出圈子
     */
    @FormUrlEncoded
    @POST("/dynamic-service/circle/outCircle")
    suspend fun outCircle(@Field("circleId") circleId: Long): BaseResponse<String?>

    /**
     * 用户过往浏览动态历史
     */
    @FormUrlEncoded
    @POST("/dynamic-service/browse/addDyHis")
    suspend fun addDynHistory(@Field("dynamicId") dynamicId: Long): BaseResponse<String?>

    /**
     * 加入的圈子列表
     */
    @GET("/dynamic-service/circle/findJoinCircleList")
    suspend fun getAddCircleList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
    ): BaseResponse<MutableList<CircleModel>?>

    /**
     * 圈内服弹幕
     */
    @GET("/dynamic-service/bibi/findCircleBibiList")
    suspend fun getBiBiList(
        @Query("circleId") circleId: Long,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
    ): BaseResponse<List<BiBiModel>?>

    /**
     * 发送弹幕
     */
    @FormUrlEncoded
    @POST("/dynamic-service/bibi/saveCircleBibi")
    suspend fun postBiBi(
        @Field("circleId") circleId: Long,
        @Field("content") content: String,
        @Field("pid") pid: Long?
    ): BaseResponse<BiBiModel?>

    /**
     * 获取圈子成员
     */
    @GET("/dynamic-service/circle/getCircleMemberList")
    suspend fun getCircleMembers(
        @Query("circleId") circleId: Long,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<List<CircleMemberModel>>

    /**
     * 圈聊页面的*
     * 最新&热门动态*
     */
    @GET("/dynamic-service/circle/getDynamicListByCircleId")
    suspend fun getHotNewestDynList(
        @Query("circleId") circleId: String?,
        @Query("type") type: Int,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<List<SquareModel>>

    /**
     * Shares its path and its circleId and type form fields with cardNotify further down. The two
     * differ only in reply type: this one decodes the envelope's data as a non-null Int, while
     * cardNotify reads it as String?. Choosing between them therefore chooses how the same reply
     * is interpreted, and both declarations must change together if the endpoint's fields change.
     * Both values are sent as decimal text in the form body, for example circleId=42&type=1.
     */
    @FormUrlEncoded
    @POST("/dynamic-service/circle/modifyNotice")
    suspend fun postCardNotice(@Field("circleId") circleId: Long,
                               @Field("type") type: Int): BaseResponse<Int>

    /**
     * 修改圈子信息
     */
    @FormUrlEncoded
    @POST("/dynamic-service/circle/modifyCircleInfo")
    suspend fun postCircleInfo(@Field("circleId") circleId: Long,
                               @Field("type") type: Int,
                               @Field("content") content: String): BaseResponse<String?>

    /**
     * 按城市获取圈子动态
     */
    @GET("/dynamic-service/circle/getDynamicListByCity")
    suspend fun getComCircleList(
        @Query("circleId") circleId: String?,
        @Query("city") city: String?,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<List<SquareModel>>

    /**
     * Looks up a location by IP address and is one of three location lookups here. getNewLocalInfo
     * takes coordinates only, and getLocalInfo takes a location string plus coordinates; both live
     * under the dynamic service and return LocationModel. This one lives under the auth service
     * and returns a nullable IPLocationModel instead, so callers must handle an envelope with no
     * data. The ip argument is non-null, so an empty string is still sent, as "ip=" with no value,
     * rather than left out as a null would be.
     */
    @GET("/auth-service/Geo/getIpv4Location")
    suspend fun getLocation(
        @Query("ip") ip: String,
    ): BaseResponse<IPLocationModel?>

    /**
     * 广场标签列表
     */
    @GET("/dynamic-service/label/findSquareLabelList")
    suspend fun getHotLabel(): BaseResponse<List<LabelModel>?>

    /**
     * 点赞&取消
     */
    @FormUrlEncoded
    @POST("/dynamic-service/good/giveDynamicGoods")
    suspend fun fabulousDyn(@Field("dynamicId") dynamicId: Long,
                            @Field("type") type: Int): BaseResponse<String?>

    /**
     * 超级点赞
     */
    @FormUrlEncoded
    @POST("/dynamic-service/good/superGood")
    suspend fun superFabulousDyn(@Field("dynamicId") dynamicId: Long): BaseResponse<String?>

    /**
     * 修改卡片通知设置*
     */
    @FormUrlEncoded
    @POST("/dynamic-service/circle/modifyNotice")
    suspend fun cardNotify(@Field("circleId") circleId: Long,
                           @Field("type") type: Int): BaseResponse<String?>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("/dynamic-service/comment/giveCommentGood")
    suspend fun fabulousComment(@Field("commentId") commentId: Long,
                                @Field("type") type: Int): BaseResponse<String?>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("/dynamic-service/comment/giveCommentSTGood")
    suspend fun fabulousSTComment(@Field("commentSecondId") commentSecondId: Long,
                                  @Field("commentId") commentId: Long,
                                  @Field("type") type: Int): BaseResponse<String?>

    /**
     * 删除评论
     */
    @GET("/dynamic-service/comment/deleteComment")
    suspend fun delComment(): BaseResponse<String?>

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @HTTP(method ="DELETE", path = "/dynamic-service/comment/deleteComment", hasBody = true)
    suspend fun delComment(@Field("commentId") commentId: Long?,
                           @Field("commentSecondId") commentSecondId: Long?): BaseResponse<String?>

    /**
     * 修改动态内容
     */
    @FormUrlEncoded
    @POST("/dynamic-service/dynamic/updateDynamicContent")
    suspend fun notifyDynContent(@Field("dynamicId") dynamicId: Long,
                             @Field("content") content: String): BaseResponse<String?>

    /**
     * 根据标签获取动态信息
     */
    @GET("/dynamic-service/dynamic/getDynamicByLabelId")
    suspend fun getLabelDynList(@Query("labelId") labelId: Long,
                           @Query("pageNum") pageNum: Int,
                           @Query("pageSize") pageSize: Int): BaseResponse<List<SquareModel>?>

    /**
     * 获取已结束活动列表
     */
    @GET("/dynamic-service/bibi/findActivityEndList")
    suspend fun getActivityEndList(@Query("pageNum") pageNum: Int,
                                   @Query("pageSize") pageSize: Int): BaseResponse<MutableList<ActivityModel>?>
    /**
     * 活动信息
     */
    @GET("/dynamic-service/bibi/getActivityInfo")
    suspend fun getActivityInfo(@Query("activityId") activityId: Long): BaseResponse<ActivityModel?>

    /**
     * 我的粉丝
     */
    @GET("/user-service/user/getFans")
    suspend fun getMineFans(@Query("otherId") userId: Long,
                            @Query("pageNum") pageNum: Int,
                            @Query("pageSize") pageSize: Int): BaseResponse<List<MineFansModel>?>

    /**
     * 我的关注
     */
    @GET("/user-service/user/getFollower")
    suspend fun getMineFollower(@Query("otherId") userId: Long,
                                @Query("pageNum") pageNum: Int,
                                @Query("pageSize") pageSize: Int): BaseResponse<List<MineFansModel>?>

    /**
     * 我的访客
     */
    @GET("/user-service/user/getVisitors")
    suspend fun getMineVisitor(@Query("otherId") userId: Long,
                                @Query("pageNum") pageNum: Int,
                                @Query("pageSize") pageSize: Int): BaseResponse<List<MineFansModel>?>

    /**
     * 我的好友*
     */
    @GET("/user-service/user/getFriends")
    suspend fun getMineFriend(@Query("otherId") userId: Long,
                               @Query("pageNum") pageNum: Int,
                               @Query("pageSize") pageSize: Int): BaseResponse<List<MineFansModel>>

    /**
     * 我的足记
     */
    @GET("/dynamic-service/footMark/findFootMarkList")
    suspend fun getMineFootMark(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<List<FootMarkModel>?>

    /**
     * 删除访客
     */
    @HTTP(method ="DELETE", path = "/user-service/user/deleteVisitors",hasBody = true)
    @FormUrlEncoded
    suspend fun delVisitor(@Field("objId") objId: Long): BaseResponse<String?>

    /**
     * 删除好友*
     */
    @HTTP(method ="DELETE",path = "/user-service/user/deleteFriend",hasBody = true)
    @FormUrlEncoded
    suspend fun delFriend(@Field("objId") objId: Long): BaseResponse<String?>

    /**
     * 关注&取消好友
     */
    @POST("/user-service/user/relation")
    @FormUrlEncoded
    suspend fun postFollowUser(@Field("followerId") followerId: Long,
                               @Field("type") type: Int): BaseResponse<String?>

    /**
     * 搜索*
     */
    @GET("/search-service/all/search")
    suspend fun getSearch(@Query("value") value: String,
                          @Query("pageSize") pageSize: Int): BaseResponse<SearchModel?>

    /**
     * 搜索圈内服
     */
    @GET("/search-service/circle/search")
    suspend fun getSearchCircle(@Query("value") value: String,
                          @Query("pageSize") pageSize: Int): BaseResponse<List<CircleModel>?>
    /**
     * 搜索动态
     */
    @GET("/search-service/dynamic/search")
    suspend fun getSearchDyn(@Query("value") value: String,
                          @Query("pageSize") pageSize: Int): BaseResponse<List<SquareModel>?>

    /**
     * 搜索用户
     */
    @GET("/search-service/user/search")
    suspend fun getSearchUser(@Query("value") value: String,
                               @Query("pageSize") pageSize: Int): BaseResponse<List<SearchUserModel>?>

    /**
     * 搜索标签
     */
    @GET("/search-service/label/search")
    suspend fun getSearchLabel(@Query("value") value: String,
                               @Query("pageSize") pageSize: Int): BaseResponse<List<LabelModel>?>

    /**
     * 获取用户信息
     */
    @GET("/user-service/user/findUserInfoById")
    suspend fun getUserInfo(@Query("otherId") otherId: Long): BaseResponse<UserModel?>

    /**
     * 设置消息通知
     */
    @FormUrlEncoded
    @POST("/user-service/setting/settingMessageNotify")
    suspend fun msgNotify(@Field("type") type: Int): BaseResponse<String?>

    /**
     * 设置隐私*
     */
    @FormUrlEncoded
    @POST("/user-service/setting/setPrivacy")
    suspend fun agePrivacy(@Field("type") type: Int): BaseResponse<String?>

    /**
     * 添加背景*
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/user-service/setting/addBackground")
    suspend fun addBackground(@Body userBackgroundDTO: RequestBody): BaseResponse<Int?>

    /**
     * 反馈*
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/user-service/setting/feedback")
    suspend fun feedback(@Body feedBackDTO: RequestBody): BaseResponse<String?>

    /**
     * 获取邀请码*
     */
    @GET("/user-service/invite/getInviteCode")
    suspend fun getInviteCode(): BaseResponse<Int>

    /**
     * 更新用户信息*
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/user-service/user/modifyBaseUser")
    suspend fun updateUser(@Body updateUser: RequestBody?): BaseResponse<String?>

    /**
     * 获取用户专长*
     */
    @GET("/user-service/attribute/getUserExpert")
    suspend fun getUserExpert(): BaseResponse<List<String>>

    /**
     * 获取邀请人列表
     */
    @GET("/user-service/invite/findInviteList")
    suspend fun getInviteUserList(): BaseResponse<InviteUserModel>

    /**
     * 获取位置信息
     */
    @GET("/dynamic-service/location/findLocationInfo")
    suspend fun getLocalInfo(@Query("location") location: String,
                             @Query("longitudes") longitudes: Double,
                             @Query("latitudes") latitudes: Double): BaseResponse<LocationModel>

    /**
     * 获取推荐用户列表
     */
    @GET("/user-service/attribute/getInterestedUser")
    suspend fun getRecommendUser(): BaseResponse<List<UserRecommendModel>>

    /**
     * 热门标签列表*
     */
    @GET("/dynamic-service/label/findHotLabelList")
    suspend fun getHotLabelList(): BaseResponse<List<LabelModel>?>
    /**
     * 获取标签信息*
     */
    @GET("/dynamic-service/label/getLabelInfo")
    suspend fun getLabelInfo(@Query("labelId") labelId: Long): BaseResponse<LabelModel?>

    /**
     * 标签列表*
     */
    @GET("/dynamic-service/label/iteLabelList")
    suspend fun getLabels(): BaseResponse<List<LabelModel>?>

    /**
     * Calls the same path, with the same reply type, as the no-argument getCircleList(). The
     * overloaded getCircleList(code, pageNum, pageSize) is a
     * different endpoint, so choosing an overload also chooses the endpoint.
     */
    @GET("/dynamic-service/circle/findRecommendCircleList")
    suspend fun getRecommendCircleList(): BaseResponse<List<CircleModel>?>

    /**
     * 按分类获取圈子列表
     */
    @GET("/dynamic-service/circle/findDictionaryCircleList")
    suspend fun getCircleList(@Query("code") code: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int): BaseResponse<List<CircleModel>?>

    /**
     * 我的圈子*
     */
    @GET("/dynamic-service/circle/getCircleByUserId")
    suspend fun getMineCircle(@Query("userId") userId: Long,
                               @Query("pageNum") pageNum: Int,
                               @Query("pageSize") pageSize: Int): BaseResponse<List<CircleModel>?>

    /**
     * 获取照片列表*
     */
    @GET("/dynamic-service/photo/findPhotoList")
    suspend fun getMineLivePhoto(@Query("userId") userId: Long,
                               @Query("pageNum") pageNum: Int,
                               @Query("pageSize") pageSize: Int): BaseResponse<List<Source>?>

    /**
     * 获取我的动态列表*
     */
    @GET("/dynamic-service/dynamic/getDynamicsByUserId")
    suspend fun getMineDyn(@Query("followerId") followerId: Long,
                              @Query("pageNum") pageNum: Int,
                              @Query("pageSize") pageSize: Int)
    : BaseResponse<List<SquareModel>>

    /**
     * 通过id 获取用户信息*
     */
    @GET("/user-service/panel/getPanelUser")
    suspend fun getFriendInfo(@Query("otherId") otherId: Long): BaseResponse<FriendInfoModel>

    /**
     * 通过id 获取用户信息*
     */
    @GET("/user-service/panel/getPanelUser")
    suspend fun getChatFriendInfo(@Query("otherId") otherId: Long): BaseResponse<EasePanelRelationModel>

    /**
     * 获取对方和自己共同好友*
     */
    @GET("/user-service/panel/getCommonFriends")
    suspend fun getOurFriend(@Query("otherId") otherId: Long,
                             @Query("pageNum") pageNum: Int,
                             @Query("pageSize") pageSize: Int): BaseResponse<List<PanelFriendModel>>

    /**
     * 获取首次操作界面列表*
     */
    @GET("/user-service/panel/firstActionList")
    suspend fun getPanelFirstAction(@Query("otherId") otherId: Long): BaseResponse<List<FirstActionModel>>

    /**
     * 获取创建圈子权限*
     */
    @GET("/user-service/permission/getCreateCircle")
    suspend fun getCreateCirclePermission(): BaseResponse<String>

    /**
     * 获取面板总数*
     */
    @GET("/panel-service/panel/sum")
    suspend fun getFriendSum(): BaseResponse<Int>

    /**
     * 获取面板展示内容*
     */
    @GET("/panel-service/panel/my")
    suspend fun getMyPanel(@Query("sex") sex: Int): BaseResponse<PanelModel>

    /**
     * 获取面板互动统计*
     */
    @GET("/panel-service/panel/actiontSum")
    suspend fun getPanelActionSum(@Query("otherId") otherId: Long): BaseResponse<PanelActionSumModel>

    /**
     * 获取共同动态*
     */
    @GET("/panel-service/panel/ourDynmainc")
    suspend fun getOurDynamic(@Query("otherId") otherId: Long,
                            @Query("pageNum") pageNum: Int,
                            @Query("pageSize") pageSize: Int)
    : BaseResponse<List<EasePanelDynamicModel>>

    /**
     * 发现页圈子列表*
     */
    @GET("/dynamic-service/circle/findNewRecommendCircleList")
    suspend fun getDiscoverCircleList(): BaseResponse<List<DiscoverCircleModel>>

    /**
     * 消息提示*
     */
    @GET("/dynamic-service/message/getTips")
    suspend fun getMsgTips(): BaseResponse<MsgTipsModel>

    /**
     * 评论消息列表
     */
    @GET("/dynamic-service/message/getCommentList")
    suspend fun getMsgComment(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
    ): BaseResponse<List<MsgLikeModel>>

    /**
     * 关注消息列表
     */
    @GET("/dynamic-service/message/getFollowerList")
    suspend fun getMsgFollow(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
    ): BaseResponse<List<MsgLikeModel>>

    /**
     * 点赞消息列表
     */
    @GET("/dynamic-service/message/getGoodsList")
    suspend fun getMsgLike(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
    ): BaseResponse<List<MsgLikeModel>>

    /**
     * 转发消息列表
     */
    @GET("/dynamic-service/message/getResendList")
    suspend fun getMsgShare(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
    ): BaseResponse<List<MsgLikeModel>>

    /**
     * 转发动态*
     */
    @FormUrlEncoded
    @POST("/dynamic-service/resend/resendDynamic")
    suspend fun dynResend(@Field("dynamicId") dynamicId: Long): BaseResponse<String>

    /**
     * 黑名单
     */
    @GET("/user-service/user/getBlackFriendList")
    suspend fun getBlackFriendList(): BaseResponse<List<MineFansModel>>
}
