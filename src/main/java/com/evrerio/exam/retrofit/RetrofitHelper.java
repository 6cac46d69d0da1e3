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

import javax.inject.Inject;

import io.reactivex.Flowable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The presenters' single entry to the exam API.
 */
public class RetrofitHelper {

    private static final String BASE_URL = "http://www.exam-api.example/api/lywhapi/";

    private final ExamApis examApis;

    @Inject
    public RetrofitHelper() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        examApis = retrofit.create(ExamApis.class);
    }

    public Flowable<BaseResponseBean<NewVersionBean>> checkNewVersion(NewVersionParam param) {
        return examApis.checkNewVersion(param);
    }

    public Flowable<BaseResponseBean<Object>> getVerifyCode(VerifyCodeParam param) {
        return examApis.getVerifyCode(param);
    }

    public Flowable<BaseResponseBean<UserBean>> getPhoneLogin(String devicetype, String province, String city, String district, String adcode, PhoneLoginParam param) {
        return examApis.getPhoneLogin(devicetype, province, city, district, adcode, param);
    }

    public Flowable<BaseResponseBean<UserBean>> getLoginUserInfo(String devicetype, String province, String city, String district, String adcode, LoginPlatformParam param) {
        return examApis.getLoginUserInfo(devicetype, province, city, district, adcode, param);
    }

    public Flowable<BaseResponseBean<MineInfoBean>> getMineInfo(String token) {
        return examApis.getMineInfo(token);
    }

    public Flowable<BaseResponseBean<AntiFakeStateBean>> showAntiFakeState() {
        return examApis.showAntiFakeState();
    }

    public Flowable<BaseResponseBean<List<BannerBean>>> getBanners() {
        return examApis.getBanners();
    }

    public Flowable<BaseResponseBean<List<MainTypeCourseBean>>> getPrepareExamList(String token, String devicetype, String province, String city, String district, String adcode) {
        return examApis.getPrepareExamList(token, devicetype, province, city, district, adcode);
    }

    public Flowable<BaseResponseBean<MessageNewBean>> getMsgCountAndNew(String token) {
        return examApis.getMsgCountAndNew(token);
    }

    public Flowable<BaseResponseBean<Object>> activiteCourse(String token, String province, String city, String district, String adcode, ActivateCodeParam param) {
        return examApis.activiteCourse(token, province, city, district, adcode, param);
    }

    public Flowable<BaseResponseBean<AgentBillResBean>> getAgentOrderList(String token, AgentReqBean param) {
        return examApis.getAgentOrderList(token, param);
    }

    public Flowable<BaseResponseBean<String>> addAgentOrder(String token, AgentBillSubmitBean param) {
        return examApis.addAgentOrder(token, param);
    }

    public Flowable<BaseResponseBean<AgentData>> getRelateAgentList(String token, AgentReqBean param) {
        return examApis.getRelateAgentList(token, param);
    }
}
