/*
 * Turns each personal-screen request into a RetrofitHelper call and routes the outcome to the
 * attached view. Every method follows the same chain: build the Flowable, apply RxUtil's
 * transformer so the call runs on the io scheduler and answers on the main thread, subscribe with
 * a BaseSubscriber that splits code 200 from the rest, and register the subscription with
 * addSubscribe so detachView can cancel it. attachView must come first, because the callbacks call
 * mView directly.
 */
package com.evrerio.exam.mvp;

import com.evrerio.exam.model.UserBean;
import com.evrerio.exam.retrofit.BaseSubscriber;
import com.evrerio.exam.retrofit.RetrofitHelper;
import com.evrerio.exam.retrofit.RxPresenter;
import com.evrerio.exam.rx.RxUtil;

import javax.inject.Inject;

public class PersonalPresenter extends RxPresenter<PersonalContract.View> implements PersonalContract.Presenter<PersonalContract.View> {

    private final RetrofitHelper retrofitHelper;

    @Inject
    public PersonalPresenter(RetrofitHelper retrofitHelper) {
        this.retrofitHelper = retrofitHelper;
    }

    @Override
    public void checkNewVersion(NewVersionParam param) {
        // A code-200 answer passes its NewVersionBean to checkNewVersionSuccess; any other code,
        // or a failed request, ends in checkNewVersionFail, and the code and message are dropped
        // there.
        addSubscribe(retrofitHelper.checkNewVersion(param)
                .compose(RxUtil.<BaseResponseBean<NewVersionBean>>rxSchedulerHelper())
                .subscribeWith(new BaseSubscriber<BaseResponseBean<NewVersionBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponseBean<NewVersionBean> data) {
                        mView.checkNewVersionSuccess(data.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.checkNewVersionFail();
                    }
                }));
    }

    @Override
    public void getVerifyCode(VerifyCodeParam param) {
        // Success carries nothing to the view because the payload is typed only as Object; the
        // failure path forwards the server message, or the fixed text when the request itself
        // fails.
        addSubscribe(retrofitHelper.getVerifyCode(param)
                .compose(RxUtil.<BaseResponseBean<Object>>rxSchedulerHelper())
                .subscribeWith(new BaseSubscriber<BaseResponseBean<Object>>(mView) {
                    @Override
                    public void onSuccess(BaseResponseBean<Object> data) {
                        mView.getVerifyCodeSuccess();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.getVerifyCodeFail(message);
                    }
                }));
    }

    @Override
    public void getPhoneLogin(String devicetype, String province, String city, String district, String adcode, PhoneLoginParam param) {
        // devicetype and the four location values go in the query string, and the mobile, code and
        // password go in the request body; the UserBean from a 200 answer is handed to the view
        // unchanged.
        addSubscribe(retrofitHelper.getPhoneLogin(devicetype, province, city, district, adcode, param)
                .compose(RxUtil.<BaseResponseBean<UserBean>>rxSchedulerHelper())
                .subscribeWith(new BaseSubscriber<BaseResponseBean<UserBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponseBean<UserBean> data) {
                        mView.getPhoneLoginSuccess(data.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.getPhoneLoginFail(message);
                    }
                }));
    }

    @Override
    public void getLoginUserInfo(String devicetype, String province, String city, String district, String adcode, LoginPlatformParam param) {
        // Same shape as getPhoneLogin but posts platform account data; ToolsUtil's location
        // getters return "" rather than null before a fix, so those query parameters are then sent
        // empty instead of being left out.
        addSubscribe(retrofitHelper.getLoginUserInfo(devicetype, province, city, district, adcode, param)
                .compose(RxUtil.<BaseResponseBean<UserBean>>rxSchedulerHelper())
                .subscribeWith(new BaseSubscriber<BaseResponseBean<UserBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponseBean<UserBean> data) {
                        mView.getLoginUserInfoSuccess(data.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.getLoginUserInfoFail(message);
                    }
                }));
    }

    @Override
    public void getMineInfo(String token) {
        // The token goes in the membertoken header; Utility.getUserToken returns "0" when none is
        // stored, and any non-200 code the server returns then reaches getMineInfoFail with its
        // message.
        addSubscribe(retrofitHelper.getMineInfo(token)
                .compose(RxUtil.<BaseResponseBean<MineInfoBean>>rxSchedulerHelper())
                .subscribeWith(new BaseSubscriber<BaseResponseBean<MineInfoBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponseBean<MineInfoBean> data) {
                        mView.getMineInfoSuccess(data.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.getMineInfoFail(message);
                    }
                }));
    }
}
