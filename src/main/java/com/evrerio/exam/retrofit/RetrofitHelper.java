/*
 * Declares the exam API's HTTP endpoints for Retrofit, each returning a Flowable of
 * BaseResponseBean typed with that screen's payload. Authenticated calls carry the token in a
 * membertoken header, location data travels as query parameters, and structured input such as
 * login or activation fields goes in the request body. The presenters chain each Flowable through
 * RxUtil and a BaseSubscriber; nothing is sent until subscription, and each subscription issues a
 * fresh HTTP call.
 */
package com.evrerio.exam.retrofit;

import com.evrerio.exam.model.UserBean;
import com.evrerio.exam.mvp.ActivateCodeParam;
import com.evrerio.exam.mvp.AgentBillResBean;
import com.evrerio.exam.mvp.AgentBillSubmitBean;
import com.evrerio.exam.mvp.AgentData;
import com.evrerio.exam.mvp.AgentReqBean;
import com.evrerio.exam.mvp.AntiFakeStateBean;
import com.evrerio.exam.mvp.BannerBean;
import com.evrerio.exam.mvp.BaseResponseBean;
import com.evrerio.exam.mvp.LoginPlatformParam;
import com.evrerio.exam.mvp.MainTypeCourseBean;
import com.evrerio.exam.mvp.MessageNewBean;
import com.evrerio.exam.mvp.MineInfoBean;
import com.evrerio.exam.mvp.NewVersionBean;
import com.evrerio.exam.mvp.NewVersionParam;
import com.evrerio.exam.mvp.PhoneLoginParam;
import com.evrerio.exam.mvp.VerifyCodeParam;

import java.util.List;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The presenters' single entry to the exam API; ApiModule makes it with Retrofit.
 */
public interface RetrofitHelper {

    /**
     * The relative paths below resolve against this base, which Retrofit requires to end with a
     * slash.
     */
    String BASE_URL = "https://www.exam-api.example/api/lywhapi/";

    /**
     * POSTs the version and type in the body; the answer's data is read as a NewVersionBean.
     */
    @POST("checkversion")
    Flowable<BaseResponseBean<NewVersionBean>> checkNewVersion(@Body NewVersionParam param);

    /**
     * The answer's data is typed Object because callers only check the code.
     */
    @POST("sendcode")
    Flowable<BaseResponseBean<Object>> getVerifyCode(@Body VerifyCodeParam param);

    /**
     * Retrofit leaves out a query parameter whose value is null, while an empty string is still
     * sent as an empty value.
     */
    @POST("phonelogin")
    Flowable<BaseResponseBean<UserBean>> getPhoneLogin(@Query("devicetype") String devicetype, @Query("province") String province,
                                                       @Query("city") String city, @Query("district") String district,
                                                       @Query("adcode") String adcode, @Body PhoneLoginParam param);

    /**
     * Takes the same query set as phonelogin but a LoginPlatformParam body; both return a
     * UserBean.
     */
    @POST("thirdlogin")
    Flowable<BaseResponseBean<UserBean>> getLoginUserInfo(@Query("devicetype") String devicetype, @Query("province") String province,
                                                          @Query("city") String city, @Query("district") String district,
                                                          @Query("adcode") String adcode, @Body LoginPlatformParam param);

    /**
     * A GET with no body; the member is identified only by the membertoken header.
     */
    @GET("memberinfo")
    Flowable<BaseResponseBean<MineInfoBean>> getMineInfo(@Header("membertoken") String token);

    /**
     * Needs neither a token nor parameters, unlike the course and message calls.
     */
    @GET("anticaptcha")
    Flowable<BaseResponseBean<AntiFakeStateBean>> showAntiFakeState();

    @GET("banners")
    Flowable<BaseResponseBean<List<BannerBean>>> getBanners();

    /**
     * Combines the header token with the device and location queries; the answer lists course
     * groups.
     */
    @GET("courselist")
    Flowable<BaseResponseBean<List<MainTypeCourseBean>>> getPrepareExamList(@Header("membertoken") String token,
                                                                           @Query("devicetype") String devicetype, @Query("province") String province,
                                                                           @Query("city") String city, @Query("district") String district,
                                                                           @Query("adcode") String adcode);

    @GET("msgcount")
    Flowable<BaseResponseBean<MessageNewBean>> getMsgCountAndNew(@Header("membertoken") String token);

    /**
     * Sends the location queries without devicetype, plus the code body; the success data is an
     * untyped Object.
     */
    @POST("activatecourse")
    Flowable<BaseResponseBean<Object>> activiteCourse(@Header("membertoken") String token, @Query("province") String province,
                                                      @Query("city") String city, @Query("district") String district,
                                                      @Query("adcode") String adcode, @Body ActivateCodeParam param);

    /**
     * The agent endpoints each take the token header and a body, returning an order list, the
     * result of adding an order as a String, and related agent data.
     */
    @POST("agentorderlist")
    Flowable<BaseResponseBean<AgentBillResBean>> getAgentOrderList(@Header("membertoken") String token, @Body AgentReqBean param);

    @POST("addagentorder")
    Flowable<BaseResponseBean<String>> addAgentOrder(@Header("membertoken") String token, @Body AgentBillSubmitBean param);

    @POST("relateagent")
    Flowable<BaseResponseBean<AgentData>> getRelateAgentList(@Header("membertoken") String token, @Body AgentReqBean param);
}
