/*
 * Defines the prepare-exam screen's MVP contract: the Presenter issues anti-fake, banner,
 * course-list, message-count and course-activation requests, and the View receives a success or a
 * fail callback for each finished one. Anti-fake failures go to the generic showRequestFail, and
 * getPrepareExamListFail receives no message at all.
 */
package com.evrerio.exam.mvp;

import java.util.List;

public interface PrepareExamContract {

    /**
     * Every callback arrives on the main thread through RxUtil's transformer, and list arguments
     * are the server's data passed on as is.
     */
    interface View extends BaseContract.BaseView {
        void showAntiFakeStateSuccess(AntiFakeStateBean data);

        void showRequestFail(String msg);

        void getBannersSuccess(List<BannerBean> list);

        void getBannersFail(String msg);

        void getPrepareExamListSuccess(List<MainTypeCourseBean> list);

        void getPrepareExamListFail();

        void getMsgCountAndNewSuccess(MessageNewBean data);

        void getMsgCountAndNewFail(String msg);

        void activiteCourseSuccess(String msg);

        void activiteCourseFail(String msg);

        void getMyCourseListSuccess(List<MyLearnCourseBean> list);

        void getMyCourseListFail(String msg);

        void getManagerStudyPlanSuccess(List<StudyMethordBean> list);

        void getManagerStudyPlanFail();

        void saveStudyPlanSuccess(String msg);

        void saveStudyPlanFail(String msg);

        void getMemberrecordSuccess(LearnCourseBean data);

        void getMemberrecordFail();

        void getManagerlistSuccess(List<ManageTeacherBean> list);

        void getManagerlistFail();

        void searchOtherRecordSuccess(OtherRecordBean data);

        void getOtherRdDetaillistSuccess(OtherDetailBean data);
    }

    /**
     * Methods that take a token put it in the membertoken header, and their location arguments are
     * sent as query parameters.
     */
    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void showAntiFakeState();

        void getBanners();

        void getPrepareExamList(String token, String devicetype, String province, String city, String district, String adcode);

        void getMsgCountAndNew(String token);

        void activiteCourse(String token, String province, String city, String district, String adcode, ActivateCodeParam param);
    }
}
