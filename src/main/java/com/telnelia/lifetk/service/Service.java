package com.telnelia.lifetk.service;

import com.telnelia.lifetk.bean.CheckVersion;
import com.telnelia.lifetk.bean.JsonResponse;
import com.telnelia.lifetk.bean.MineBean;
import com.telnelia.lifetk.bean.MineRank;
import com.telnelia.lifetk.bean.Notice;
import com.telnelia.lifetk.bean.RankList;
import com.telnelia.lifetk.bean.SearchInfo;
import com.telnelia.lifetk.bean.SplashImage;
import com.telnelia.lifetk.bean.StartVisitInfo;
import com.telnelia.lifetk.bean.VisitorInfo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 所有接口都在这里
 */

public interface Service {
    /**
     * 注册
     * @param userName
     * @param agentID
     * @param password
     * @param userMobile
     * @return
     */
    @POST("api/user/reg")
    @FormUrlEncoded
    Call<JsonResponse<String>> regist(@Field("userName") String userName,
                                                     @Field("agentID") String agentID,
                                                     @Field("password") String password,
                                                     @Field("userMobile") String userMobile);

    /**
     * 发送验证码
     * @param mobile
     * @param type
     * @return
     */
    @POST("api/user/captcha")
    @FormUrlEncoded
    Call<JsonResponse<String>> getCaptcha(@Field("mobile") String mobile,
                                          @Field("type") String type);

    /**
     * 登陆
     * @param password
     * @param agentID
     * @return
     */
    @POST("api/user/login")
    @FormUrlEncoded
    Call<JsonResponse<MineBean>> login(@Field("password") String password,
                    @Field("agentID") String agentID);
    /**
     * 添加客户
     * @param clientName
     * @param clientMobile
     * @param clientIcon
     * @param clientID
     * @param clientAddr
     * @param userNo
     * @return retrofit.Call
     */
    @POST("api/client/save")
    @FormUrlEncoded
    Call<JsonResponse<VisitorInfo>> saveClient(@Field("clientName") String clientName,
                        @Field("clientMobile") String clientMobile,
                        @Field("clientIcon") String clientIcon,
                        @Field("clientID") String clientID,
                        @Field("clientAddr") String clientAddr,
                        @Field("userNo") String userNo);

    /**
     * 获取启动图片
     * @return
     */
    @POST("api/user/startpage")
    Call<JsonResponse<SplashImage>> getSplash();

    /**
     * 查询客户列表
     * @param userNo
     * @param token
     * @param keyword
     * @param pageNo
     * @return
     */
    @FormUrlEncoded
    @POST("api/client/query")
    Call<JsonResponse<SearchInfo>> queryClientList(@Field("userNo") String userNo,
                                              @Field("token") String token,
                                              @Field("keyword") String keyword,
                                              @Field("pageNo") int pageNo);

    /**
     * 发起拜访
     * @param userNo
     * @param token
     * @param clientNo
     * @return
     */
    @FormUrlEncoded
    @POST("api/visit/start")
    Call<JsonResponse<StartVisitInfo>> startVisit(@Field("userNo") String userNo,
                                 @Field("token") String token,
                                 @Field("clientNo") String clientNo);

    /**
     * 上传头像
     * @param description
     * @param file
     * @return
     */
    @Multipart
    @POST("api/icon/upload")
    Call<JsonResponse<String>> updateIcon(@Part("description") RequestBody description,
                                          @Part MultipartBody.Part file);

    /**
     * 上传日志
     * @param description
     * @param file
     * @return
     */
    @Multipart
    @POST("log/upload")
    Call<JsonResponse<String>> updateLog(@Part("description") RequestBody description,
                                         @Part MultipartBody.Part file);

    /**
     * 点赞
     * @param userNo
     * @param token
     * @param toUserNo
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/like")
    Call<JsonResponse<String>> setLike(@Field("userNo") String userNo,
                                 @Field("token") String token,
                                 @Field("toUserNo") String toUserNo);

    /**
     * 编辑客户资料
     * @param userNo
     * @param token
     * @param clientNo
     * @param clientID
     * @param clientAddr
     * @param clientIcon
     * @return
     */
    @FormUrlEncoded
    @POST("api/client/edit")
    Call<JsonResponse<String>> editClient(@Field("userNo") String userNo,
                    @Field("token") String token,
                    @Field("clientNo") String clientNo,
                    @Field("clientID") String clientID,
                    @Field("clientAddr") String clientAddr,
                    @Field("clientIcon") String clientIcon);

    /**
     * 修改密码
     * @param userNo
     * @param token
     * @param password
     * @param newPassword
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/password/edit")
    Call<JsonResponse<String>> changePwd(@Field("userNo") String userNo,
                                 @Field("token") String token,
                                 @Field("password") String password,
                                 @Field("newPassword") String newPassword);

    /**
     * 重设密码
     * @param userMobile
     * @param newPassword
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/password/reset")
    Call<JsonResponse<String>> resetPwd(@Field("userMobile") String userMobile,
                                 @Field("newPassword") String newPassword);

    /**
     * 获取公告
     * @return
     */
    @POST("api/inform/get")
    Call<JsonResponse<Notice>> getNotice();

    /**
     * 获取二维码URL
     * @param userNo
     * @param token
     * @param visitNo
     * @return
     */
    @FormUrlEncoded
    @POST("api/visit/qrcode")
    Call<JsonResponse<String>> getQRCodeUrl(@Field("userNo") String userNo,
                                      @Field("token") String token,
                                      @Field("visitNo") String visitNo);

    /**
     * 获取用户排名
     * @param userNo
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("api/rank/get")
    Call<JsonResponse<MineRank>> getMineRank(@Field("userNo") String userNo,
                                             @Field("type") int type);

    /**
     * 获取排名列表
     * @param userNo
     * @param type
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("api/rank/list")
    Call<JsonResponse<RankList>> getRankList(@Field("userNo") String userNo,
                                             @Field("type") int type,
                                             @Field("pageNo") int page);

    /**
     * 检测版本
     * @param versionType
     * @return
     */
    @POST("api/version/get")
    @FormUrlEncoded
    Call<JsonResponse<CheckVersion>> checkVersion(@Field("versionType") String versionType);
}
