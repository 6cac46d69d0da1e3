/*
 * Defines the personal screen's MVP contract: the Presenter starts requests, and the View receives
 * a success or a fail callback for each finished one. Fail callbacks carry the server's message or
 * a fixed network-error text where the presenter passes one; checkNewVersionFail and
 * getAboutInfoFail take no argument.
 */
package com.evrerio.exam.mvp;

import com.evrerio.exam.model.UserBean;

import java.util.List;

public interface PersonalContract {

    /**
     * The presenter's scheduler setup delivers these callbacks on the main thread, so
     * implementations may update the UI directly.
     */
    interface View extends BaseContract.BaseView {
        void checkNewVersionSuccess(NewVersionBean data);

        void checkNewVersionFail();

        void checkChannelVersionSuccess();

        void checkChannelVersionFail();

        void getVerifyCodeSuccess();

        void getVerifyCodeFail(String msg);

        void getPhoneLoginSuccess(UserBean data);

        void getPhoneLoginFail(String msg);

        void getLoginUserInfoSuccess(UserBean data);

        void getLoginUserInfoFail(String msg);

        void getMineInfoSuccess(MineInfoBean data);

        void getMineInfoFail(String msg);

        void logoutUserSuccess(String msg);

        void logoutUserFail(String msg);

        void logoffAccountSuccess();

        void logoffAccountFail(String msg);

        void bindPhoneNumSuccess(String data);

        void bindPhoneNumFail(String msg);

        void getAgainstRuleListSuccess(List<RuleRecordBean> list);

        void getAgainstRuleListFail(String msg);

        void getAboutInfoSuccess(AboutInfoBean data);

        void getAboutInfoFail();

        void getBaiduTokenSuccess(BaiduTokenBean data);

        void getBaiduTokenFail();
    }

    /**
     * The generic T lets PersonalPresenter bind to PersonalContract.View through BasePresenter's
     * attach and detach.
     */
    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void checkNewVersion(NewVersionParam param);

        void getVerifyCode(VerifyCodeParam param);

        void getPhoneLogin(String devicetype, String province, String city, String district, String adcode, PhoneLoginParam param);

        void getLoginUserInfo(String devicetype, String province, String city, String district, String adcode, LoginPlatformParam param);

        void getMineInfo(String token);
    }
}
