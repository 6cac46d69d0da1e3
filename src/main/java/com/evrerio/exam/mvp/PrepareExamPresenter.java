/*
 * Issues the prepare-exam screen's requests through RetrofitHelper and reports each outcome to the
 * attached PrepareExamContract.View. RxUtil schedules each call on io with delivery on the main
 * thread, a BaseSubscriber splits code 200 from everything else, and addSubscribe keeps the
 * subscription so that detachView cancels it. Requests are independent: the presenter neither
 * orders nor caches them, so a screen that fires several at once gets their callbacks in whatever
 * order the answers arrive.
 */
package com.evrerio.exam.mvp;

import com.evrerio.exam.retrofit.BaseSubscriber;
import com.evrerio.exam.retrofit.RetrofitHelper;
import com.evrerio.exam.retrofit.RxPresenter;
import com.evrerio.exam.rx.RxUtil;

import java.util.List;

import javax.inject.Inject;

public class PrepareExamPresenter extends RxPresenter<PrepareExamContract.View> implements PrepareExamContract.Presenter<PrepareExamContract.View> {

    private final RetrofitHelper retrofitHelper;

    @Inject
    public PrepareExamPresenter(RetrofitHelper retrofitHelper) {
        this.retrofitHelper = retrofitHelper;
    }

    @Override
    public void showAntiFakeState() {
        // Needs no token or parameters; this is the only request here whose failure goes to the
        // shared showRequestFail rather than to a dedicated fail callback.
        addSubscribe(retrofitHelper.showAntiFakeState()
                .compose(RxUtil.<BaseResponseBean<AntiFakeStateBean>>rxSchedulerHelper())
                .subscribeWith(new BaseSubscriber<BaseResponseBean<AntiFakeStateBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponseBean<AntiFakeStateBean> data) {
                        mView.showAntiFakeStateSuccess(data.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.showRequestFail(message);
                    }
                }));
    }

    @Override
    public void getBanners() {
        // Takes no token; the banner list from a 200 answer goes straight to getBannersSuccess,
        // and on failure the message reaches getBannersFail.
        addSubscribe(retrofitHelper.getBanners()
                .compose(RxUtil.<BaseResponseBean<List<BannerBean>>>rxSchedulerHelper())
                .subscribeWith(new BaseSubscriber<BaseResponseBean<List<BannerBean>>>(mView) {
                    @Override
                    public void onSuccess(BaseResponseBean<List<BannerBean>> data) {
                        mView.getBannersSuccess(data.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.getBannersFail(message);
                    }
                }));
    }

    @Override
    public void getPrepareExamList(String token, String devicetype, String province, String city, String district, String adcode) {
        // The list holds MainTypeCourseBean groups, each with its ExamCourseBean entries; on
        // failure the code and message are dropped because getPrepareExamListFail takes no
        // arguments.
        addSubscribe(retrofitHelper.getPrepareExamList(token, devicetype, province, city, district, adcode)
                .compose(RxUtil.<BaseResponseBean<List<MainTypeCourseBean>>>rxSchedulerHelper())
                .subscribeWith(new BaseSubscriber<BaseResponseBean<List<MainTypeCourseBean>>>(mView) {
                    @Override
                    public void onSuccess(BaseResponseBean<List<MainTypeCourseBean>> data) {
                        mView.getPrepareExamListSuccess(data.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.getPrepareExamListFail();
                    }
                }));
    }

    @Override
    public void getMsgCountAndNew(String token) {
        // Success passes the MessageNewBean, whose count the view reads.
        addSubscribe(retrofitHelper.getMsgCountAndNew(token)
                .compose(RxUtil.<BaseResponseBean<MessageNewBean>>rxSchedulerHelper())
                .subscribeWith(new BaseSubscriber<BaseResponseBean<MessageNewBean>>(mView) {
                    @Override
                    public void onSuccess(BaseResponseBean<MessageNewBean> data) {
                        mView.getMsgCountAndNewSuccess(data.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.getMsgCountAndNewFail(message);
                    }
                }));
    }

    @Override
    public void activiteCourse(String token, String province, String city, String district, String adcode, ActivateCodeParam param) {
        // Sends no devicetype, only the four location values and the code body; success hands the
        // view the response's msg rather than its data, which is typed only as Object.
        addSubscribe(retrofitHelper.activiteCourse(token, province, city, district, adcode, param)
                .compose(RxUtil.<BaseResponseBean<Object>>rxSchedulerHelper())
                .subscribeWith(new BaseSubscriber<BaseResponseBean<Object>>(mView) {
                    @Override
                    public void onSuccess(BaseResponseBean<Object> data) {
                        mView.activiteCourseSuccess(data.getMsg());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mView.activiteCourseFail(message);
                    }
                }));
    }
}
