/*
 * Home screen for exam preparation: a banner carousel with a dot indicator, a list of exam
 * courses, an unread-message badge, an optional anti-fake entry with a guide overlay, and course
 * activation gated on a known location. onViewCreated binds views and listeners, then asks the
 * presenter for the anti-fake state and banners. onResume reloads the course list and message
 * count, and the presenter answers through the View callbacks below. Activation runs adapter
 * callback, then checkPermission, initLocation and onLocationChanged, then confirmActivateDialog
 * and activiteCourse, with the pending course kept in itemExamCourseBean between the asynchronous
 * steps.
 */
package com.evrerio.exam.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.evrerio.exam.BaseInjectFragment;
import com.evrerio.exam.R;
import com.evrerio.exam.activity.AboutActivity;
import com.evrerio.exam.activity.CoursePlayActivity;
import com.evrerio.exam.activity.MessageActivity;
import com.evrerio.exam.activity.MyCollectListActivity;
import com.evrerio.exam.activity.PublicCourseActivity;
import com.evrerio.exam.adapter.MainExamItemAdapter;
import com.evrerio.exam.listener.OnCustomClickListener;
import com.evrerio.exam.listener.OnDialogClickListener;
import com.evrerio.exam.mvp.ActivateCodeParam;
import com.evrerio.exam.mvp.AntiFakeStateBean;
import com.evrerio.exam.mvp.BannerBean;
import com.evrerio.exam.mvp.ExamCourseBean;
import com.evrerio.exam.mvp.LearnCourseBean;
import com.evrerio.exam.mvp.MainTypeCourseBean;
import com.evrerio.exam.mvp.ManageTeacherBean;
import com.evrerio.exam.mvp.MessageNewBean;
import com.evrerio.exam.mvp.MyLearnCourseBean;
import com.evrerio.exam.mvp.OtherDetailBean;
import com.evrerio.exam.mvp.OtherRecordBean;
import com.evrerio.exam.mvp.PrepareExamContract;
import com.evrerio.exam.mvp.PrepareExamPresenter;
import com.evrerio.exam.mvp.StudyMethordBean;
import com.evrerio.exam.utils.GlideImageLoader;
import com.evrerio.exam.utils.InvokeIntentAct;
import com.evrerio.exam.utils.Logger;
import com.evrerio.exam.utils.ToolsUtil;
import com.evrerio.exam.utils.Utility;
import com.evrerio.exam.view.TipsDialog;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class PrepareExamFragment extends BaseInjectFragment<PrepareExamPresenter> implements PrepareExamContract.View, PermissionUtils.SimpleCallback, AMapLocationListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private final String tag = "PrepareExamFragment";
    private FrameLayout frame_click_message;
    private ImageView imgDot_banner;
    private LinearLayout layout_exam_indicator;
    private View mPopupView;
    private PopupWindow activatePop;
    private RecyclerView rv_college_exam, rv_middle_exam, rv_college_list;
    private TextView tv_msg_new_count, tv_about, tv_course_collect, tv_anti_fake;
    private Banner banner_exam_main;
    private MainExamItemAdapter mainExamItemAdapter;
    /**
     * Course whose activation was tapped while no location was stored; onLocationChanged hands it
     * to confirmActivateDialog once a fix succeeds, so it always holds the latest such tap.
     */
    private ExamCourseBean itemExamCourseBean;//要存储的item对象
    /**
     * Both location permissions are checked and requested together by checkPermission, while
     * initLocation goes ahead if either one is granted.
     */
    private String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Created anew by each initLocation call after the previous one is destroyed, stopped after
     * its first result, and destroyed with the fragment.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;//定位参数
    /**
     * The list given to the adapter in initView; getPrepareExamListSuccess clears and refills this
     * same instance rather than assigning a new one, then notifies the adapter.
     */
    private List<MainTypeCourseBean> mCourseList = new ArrayList<>();
    /**
     * Indexed like the banner pages, so OnBannerClick can read the bean for page i directly.
     */
    private List<BannerBean> mBannerList = new ArrayList<>();
    private List<String> mImageUrlList = new ArrayList<>();
    /**
     * One indicator dot per banner; stays null until the first non-empty banner result, which is
     * why onPageSelected checks for null.
     */
    private ImageView[] imageViews_banner = null;
    /**
     * Holds only the guide dialog; confirmActivateDialog declares a local dialog with the same
     * name, so onHiddenChanged can dismiss the guide but never the activation dialog.
     */
    private TipsDialog tipsSingleDialog;

    public PrepareExamFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle, which the framework restores when it re-creates
     * the fragment, so onCreate can read them in either case.
     */
    public static PrepareExamFragment newInstance(String param1, String param2) {
        PrepareExamFragment fragment = new PrepareExamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the empty constructor and no arguments set, both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Logger.loge(tag, "onCreateView");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_main_prepare_exam, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and listeners must exist before the presenter requests go out, since their success
        // callbacks write to tv_anti_fake, the banner and the indicator layout.
        initView(view);
        initListener();
        // The course list is not requested here; onResume, which follows, loads it on every
        // resume.
        mPresenter.showAntiFakeState();
        mPresenter.getBanners();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.loge("onHiddenChanged", "onHiddenChanged");
        // Only when the anti-fake flag was set by showAntiFakeStateSuccess does visibility drive
        // the guide: hiding dismisses it, showing checks again whether it should appear.
        if (ToolsUtil.getInstance().showAntiFake()) {
            if (hidden) {
                if (tipsSingleDialog != null) {
                    tipsSingleDialog.dismiss();
                }
            } else {
                invokeGuidHelp();
            }
        }
    }

    /**
     * The guide appears only while Utility's stored flag allows it; showGuideDialog clears that
     * flag when the user finishes the second step.
     */
    private void invokeGuidHelp() {
        if (Utility.getGuidHelp(getActivity())) {
            showGuideDialog();
        }
    }

    /**
     * Two-step full-screen overlay whose current step is tracked only by the label text.
     * Cancelling with back never reaches the branch that clears the stored flag, so in that case
     * the guide shows again on the next check.
     */
    private void showGuideDialog() {
        tipsSingleDialog = TipsDialog.createCusFullScreenDialog(getActivity(), R.layout.inflate_layout_guide_help);
        FrameLayout layout = tipsSingleDialog.findViewById(R.id.frame_guide_other);
        LinearLayout linear_guide_top = tipsSingleDialog.findViewById(R.id.linear_guide_top);
        ImageView img_guide_other2 = tipsSingleDialog.findViewById(R.id.img_guide_other2);
        // The second image starts hidden; the first tap on the overlay reveals it.
        img_guide_other2.setVisibility(View.GONE);
        TextView tv_next_guide = tipsSingleDialog.findViewById(R.id.tv_next_guide);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap: the label still equals the next-step string, so it switches to the
                // second step. Second tap: the label now differs, so the dialog closes and
                // setGuidHelp stores false.
                if (tv_next_guide.getText().toString().trim().equals(getResources().getString(R.string.guide_next_str))) {
                    tv_next_guide.setText(R.string.guide_know_str);
                    linear_guide_top.setVisibility(View.GONE);
                    img_guide_other2.setVisibility(View.VISIBLE);
                } else {
                    tipsSingleDialog.dismiss();
                    Utility.setGuidHelp(getActivity(), false);
                }
            }
        });
        tipsSingleDialog.setCancelable(true);
        tipsSingleDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes activations or changes made in other screens visible on
        // return; the progress dialog shown inside is closed by the list success or fail callback.
        getPrepareExamList();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.loge("prepare", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.loge("prepare", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A client exists only after a location request was made.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void showAntiFakeStateSuccess(AntiFakeStateBean stateBean) {
        // The flag is stored globally so onHiddenChanged can read it later. An iscaptcha of 1
        // shows the guide and leaves the entry as laid out; any other value hides the anti-fake
        // entry.
        ToolsUtil.getInstance().setVisibleAntiFake(stateBean.getIscaptcha());
        if (stateBean.getIscaptcha() == 1) {
            invokeGuidHelp();
        } else {
            tv_anti_fake.setVisibility(View.GONE);
        }
    }

    private void getPrepareExamList() {
        // Closed by getPrepareExamListSuccess or getPrepareExamListFail; the message-count request
        // does not touch it.
        showProgressDialog();
        // Sends the member token, the platform literal "android" and the province, city, district
        // name and district code held by ToolsUtil.
        mPresenter.getPrepareExamList(ToolsUtil.getInstance().getUserBean().getMembertoken(), "android",
                ToolsUtil.getInstance().getProvinceName(),
                ToolsUtil.getInstance().getCityName(),
                ToolsUtil.getInstance().getDistrictName(),
                ToolsUtil.getInstance().getDistrictCode());
        mPresenter.getMsgCountAndNew(ToolsUtil.getInstance().getUserBean().getMembertoken());
    }

    private void initView(View view) {
        banner_exam_main = view.findViewById(R.id.banner_exam_main);
        layout_exam_indicator = view.findViewById(R.id.layout_exam_indicator);
        rv_college_list = view.findViewById(R.id.rv_college_list);
        tv_about = view.findViewById(R.id.tv_about);
        tv_course_collect = view.findViewById(R.id.tv_course_collect);
        frame_click_message = view.findViewById(R.id.frame_click_message);
        tv_msg_new_count = view.findViewById(R.id.tv_msg_new_count);
        tv_anti_fake = view.findViewById(R.id.tv_anti_fake);

        // callback is a field initializer, so it is already assigned when onViewCreated reaches
        // this line.
        mainExamItemAdapter = new MainExamItemAdapter(getActivity(), mCourseList, callback);
        rv_college_list.setAdapter(mainExamItemAdapter);
    }

    private void initListener() {
        tv_anti_fake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InvokeIntentAct intentAct = new InvokeIntentAct();
                startActivity(intentAct.execIntentToFake(getActivity()));
            }
        });

        banner_exam_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is used directly as the dot index: the selected dot gets the solid
                // shape and every other dot the translucent one.
                if (imageViews_banner != null) {
                    for (int i = 0; i < imageViews_banner.length; i++) {
                        if (position == i) {
                            imageViews_banner[i].setBackgroundResource(R.drawable.shape_rec_solid_white_corner3);
                        } else {
                            imageViews_banner[i].setBackgroundResource(R.drawable.shape_round_white_alpha44);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner_exam_main.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                // The size check stops clicks before any banner list has arrived. An islink of 0
                // makes the banner inert; any other value opens PublicCourseActivity carrying that
                // page's bean under "publicBean".
                if (mBannerList.size() > 0) {
                    if (mBannerList.get(i).getIslink() != 0) {
                        Intent intent = new Intent(getActivity(), PublicCourseActivity.class);
                        intent.putExtra("publicBean", mBannerList.get(i));
                        startActivity(intent);
                    }
                }
            }
        });
        tv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });
        tv_course_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyCollectListActivity.class);
                startActivity(intent);
            }
        });
        frame_click_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Two overloads. A plain click plays the course only when course_status is non-zero, otherwise
     * it shows a centered toast; the three-argument click starts activation.
     */
    private OnCustomClickListener.OnItemClickCallback callback = new OnCustomClickListener.OnItemClickCallback<ExamCourseBean>() {
        @Override
        public void onItemClick(int postion, ExamCourseBean entity) {
            if (entity.getCourse_status() != 0) {
                Intent intent = new Intent(getActivity(), CoursePlayActivity.class);
                intent.putExtra("course_id", entity.getCourse_id());
                intent.putExtra("course_resource_id", entity.getCourse_resource_id());
                startActivity(intent);
            } else {
                showToastGravity("请先激活课程", Gravity.CENTER);
            }
        }

        @Override
        public void onItemClick(int postion, ExamCourseBean entity, boolean isActivate) {
            // A stored location is a prerequisite: without one the course is parked in
            // itemExamCourseBean and the permission and location chain later resumes with it; the
            // isActivate flag is not read.
            if (ToolsUtil.getInstance().getLocalAddress() == null) {
                itemExamCourseBean = entity;
                checkPermission();
            } else {
                confirmActivateDialog(entity);
            }
        }
    };

    private void checkPermission() {
        // Runtime permission prompts exist only from API 23; below that, install-time grants apply
        // and location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.isGranted(permissions)) {
                Logger.loge("frament", "permissions");
                // The outcome returns through onGranted or onDenied, since this fragment is the
                // callback.
                PermissionUtils.permission(permissions)
                        .callback(this)
                        .request();
            } else {
                initLocation();
            }
        } else {
            initLocation();
        }
    }

    private void initLocation() {
        // Returns silently only if both permissions are missing; for example, granting just coarse
        // location still lets the request proceed.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The rationale values here are only logged.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        Logger.loge("frament111:" + ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION),
                showRationale + "onDenied:" + ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION));
        // Closed by onLocationChanged on the first callback, or by the catch block if setup
        // throws.
        showProgressDialog();
        try {
            // Destroying the previous client keeps repeated activation taps from leaving several
            // clients that all report to this listener.
            if (mlocationClient != null) {
                mlocationClient.onDestroy();
            }
            // The option asks for address details in high-accuracy mode with a 2000 ms interval,
            // but onLocationChanged stops the client after its first callback.
            mlocationClient = new AMapLocationClient(getActivity());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置定位监听
            mlocationClient.setLocationListener(this);
//设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
//设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure closes the progress dialog and shows a centered toast asking the
            // user to try again.
            dismissProgressDialog();
            showToastGravity("位置获取失败，请重新获取", Gravity.CENTER);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Closed on the first callback whatever its outcome.
        dismissProgressDialog();
        if (null != loc) {
            if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // These getter results are discarded; only the whole location object is stored
                // below.
                loc.getLocationType();//获取当前定位结果来源
                loc.getLatitude();//获取纬度
                loc.getLongitude();//获取经度
                loc.getAccuracy();//获取精度信息
                loc.getAddress();//地址
                loc.getCountry();//国家信息
                loc.getProvince();//省信息
                loc.getCity();//城市信息
                loc.getDistrict();//城区信息
                loc.getStreet();//街道信息
                loc.getStreetNum();//街道门牌号信息
                loc.getCityCode();//城市编码
                loc.getAdCode();//地区编码
                // Once stored, later activation taps skip the permission and location steps; the
                // dialog then opens for the course parked before the request.
                ToolsUtil.getInstance().setLocalAddress(loc);
                confirmActivateDialog(itemExamCourseBean);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError111", "location Error, ErrCode:"
                        + loc.getErrorCode() + ", errInfo:"
                        + loc.getErrorInfo());
                // A fix that fails for want of Wi-Fi and cell data leads to the app-settings prompt.
                // Any other failure opens the system location settings, but only when the
                // device-wide location switch is off.
                if (loc.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP) {
                    goSetPermission();
                } else {
                    Logger.loge("定位服务", isLocationEnabled() + "");
                    if (!isLocationEnabled()) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                }
            }
            // Stopped after the first result, success or failure, so each request yields one
            // outcome; a later tap with still no stored location goes through initLocation again.
            mlocationClient.stopLocation();
        }
    }

    /**
     * @return true 表示开启
     */
    public boolean isLocationEnabled() {
        // From API 19 the LOCATION_MODE setting is read, and any mode other than off counts as
        // enabled, while a missing setting counts as disabled. Older versions treat a non-empty
        // allowed-providers string as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return !TextUtils.isEmpty(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        }
    }

    @Override
    public void onGranted() {
        // initLocation checks the grant again before starting.
        Logger.loge("frament", "onGranted");
        initLocation();
    }

    @Override
    public void onDenied() {
        Logger.loge("frament", "onDenied");
        // After a denial, a false rationale means the system will not show the prompt again, so
        // the only route left is the app settings page; when it is true nothing happens and the
        // next tap asks again.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        Logger.loge("frament:" + ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION),
                showRationale + "onDenied:" + ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION));
        if (!showRationale) {
            goSetPermission();
        }
    }

    private void goSetPermission() {
        // Confirming opens this app's system details page in a new task; cancelling does nothing.
        confirmNormalDialog("温馨提示", "您需要开通定位权限进行激活", "去开启", true, new OnDialogClickListener() {
            @Override
            public void onDialogClick() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            }

            @Override
            public void onDialogCancel() {

            }
        });
    }

    /**
     * Builds the activation form for one course. The card-number field is hidden when isarea is 0
     * and shown for any other value, though validation requires it only when isarea is exactly 1.
     */
    private void confirmActivateDialog(ExamCourseBean examCourseBean) {
        TipsDialog tipsSingleDialog = TipsDialog.createTipsDialog(getActivity(), R.layout.inflate_layout_activate_course);
        TextView tvCourseName = tipsSingleDialog.findViewById(R.id.tv_pop_course_name);
        EditText edit_main_learn_state = tipsSingleDialog.findViewById(R.id.edit_main_learn_state);
        EditText edit_main_card_num = tipsSingleDialog.findViewById(R.id.edit_main_card_num);
        EditText edit_main_phone_num = tipsSingleDialog.findViewById(R.id.edit_main_phone_num);
        TextView tvConfirm = tipsSingleDialog.findViewById(R.id.tv_activate_confirm);
        tvCourseName.setText("" + examCourseBean.getCourse_name());
        if (examCourseBean.getIsarea() == 0) {
            edit_main_card_num.setVisibility(View.GONE);
        } else {
            edit_main_card_num.setVisibility(View.VISIBLE);
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before validation, so any failed check leaves it closed and
                // the user must tap activate again to retype.
                tipsSingleDialog.dismiss();
                String state = edit_main_learn_state.getText().toString().trim();
                String phoneNum = edit_main_phone_num.getText().toString().trim();
                String cardNum = edit_main_card_num.getText().toString().trim();
                // Checks run in a fixed order (phone empty, phone format, code empty, card
                // number), and the first failure shows a toast and returns without a request.
                if (TextUtils.isEmpty(phoneNum)) {
                    showToastGravity("请输入手机号", Gravity.CENTER);
                    return;
                }
                if (!RegexUtils.isMobileSimple(phoneNum)) {
                    showToastGravity("请输入正确的手机号", Gravity.CENTER);
                    return;
                }
                if (TextUtils.isEmpty(state)) {
                    showToastGravity("请输入激活码");
                    return;
                }
                // Example: isarea 1 with a blank card field stops here; with isarea 0 the hidden
                // field's text is still read and sent as cardNum.
                if ((examCourseBean.getIsarea() == 1 && TextUtils.isEmpty(cardNum))) {
                    showToastGravity("请输入卡号");
                    return;
                }
                // activiteCourseFail closes this dialog; on success nothing closes it here, and
                // the reload in activiteCourseSuccess ends with the list callbacks that do.
                showProgressDialog();
                // ActivateCodeParam takes the activation code, course id, card number and phone,
                // in that order, alongside the stored region values.
                mPresenter.activiteCourse(ToolsUtil.getInstance().getUserBean().getMembertoken(), ToolsUtil.getInstance().getProvinceName(),
                        ToolsUtil.getInstance().getCityName(),
                        ToolsUtil.getInstance().getDistrictName(),
                        ToolsUtil.getInstance().getDistrictCode(),
                        new ActivateCodeParam(state, examCourseBean.getCourse_id(), cardNum, phoneNum));
            }
        });
        tipsSingleDialog.setCancelable(true);
        tipsSingleDialog.show();
    }

    @Override
    public void getBannersSuccess(List<BannerBean> listBean) {
        // Banners are replaced, not appended, so a view created again does not repeat them. The dot
        // array, the URL list and the pages are all built from the same index, so page i lines up
        // with dot i.
        mBannerList.clear();
        mImageUrlList.clear();
        mBannerList.addAll(listBean);
        // An empty result leaves the old dots and pages on screen, while mBannerList is now empty,
        // so banner clicks are ignored.
        if (mBannerList.size() > 0) {
            // Old dots are removed so a repeated result does not add a second set.
            layout_exam_indicator.removeAllViews();
            imageViews_banner = new ImageView[mBannerList.size()];
            for (int i = 0; i < mBannerList.size(); i++) {
                mImageUrlList.add(mBannerList.get(i).getPic());
                imgDot_banner = new ImageView(this.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 3 dp right margin separates the dots, and dot 0 starts selected to match the
                // first page shown.
                params.setMargins(0, 0, Utility.dp2Px(3), 0);
                imgDot_banner.setLayoutParams(params);
                imageViews_banner[i] = imgDot_banner;
                if (i == 0) {
                    imageViews_banner[i].setBackgroundResource(R.drawable.shape_rec_solid_white_corner3);
                } else {
                    imageViews_banner[i].setBackgroundResource(R.drawable.shape_round_white_alpha44);
                }
                layout_exam_indicator.addView(imageViews_banner[i]);
            }
            // GlideImageLoader loads each URL, and the pages auto-advance every 5000 ms.
            banner_exam_main.setImages(mImageUrlList)
                    .setImageLoader(new GlideImageLoader())
                    .setDelayTime(5000)
                    .start();
        }
    }

    @Override
    public void getBannersFail(String msg) {

    }

    @Override
    public void getPrepareExamListSuccess(List<MainTypeCourseBean> listBean) {
        dismissProgressDialog();
        // A null or empty result leaves the list empty, and the adapter is still notified so stale
        // rows disappear.
        if (mCourseList.size() > 0) {
            mCourseList.clear();
        }
        if (listBean != null && listBean.size() > 0) {
            mCourseList.addAll(listBean);
        }
        // The adapter is notified only after the list is replaced.
        mainExamItemAdapter.notifyDataSetChanged();

    }

    @Override
    public void getPrepareExamListFail() {
        dismissProgressDialog();
    }

    @Override
    public void activiteCourseSuccess(String msg) {
        // getPrepareExamList reloads the list so the activated course's new status appears.
        showToastGravity("激活成功");
        getPrepareExamList();
    }

    @Override
    public void activiteCourseFail(String reason) {
        dismissProgressDialog();
        // The server's reason is shown as a long toast, and the form is not reopened.
        showLongToastGravity(reason);
    }

    @Override
    public void getMsgCountAndNewSuccess(MessageNewBean msgNewBean) {
        // The badge shows only for a count above 0, as the plain number; a null bean or a count of
        // 0 hides it.
        if (msgNewBean != null) {
            if (msgNewBean.getCount() > 0) {
                tv_msg_new_count.setVisibility(View.VISIBLE);
                tv_msg_new_count.setText(msgNewBean.getCount() + "");
            } else {
                tv_msg_new_count.setVisibility(View.GONE);
            }
        } else {
            tv_msg_new_count.setVisibility(View.GONE);
        }
    }

    @Override
    public void getMsgCountAndNewFail(String msg) {

    }

    @Override
    protected void initInject() {
        // Fills mPresenter through the fragment component; initPresenter dereferences mPresenter,
        // so it needs this injection to have run first.
        getFragmentComponent().inject(this);
    }

    @Override
    protected void initPresenter() {
        // Attaching makes this fragment the target of every View callback the presenter delivers.
        mPresenter.attachView(this);
    }

    @Override
    public void showRequestFail(String msg) {

    }

    @Override
    public int getLayoutId() {
        // The same layout that onCreateView inflates.
        return R.layout.layout_main_prepare_exam;
    }

    @Override
    public void getMyCourseListFail(String msg) {

    }

    @Override
    public void getMyCourseListSuccess(List<MyLearnCourseBean> listBean) {

    }

    @Override
    public void getManagerStudyPlanSuccess(List<StudyMethordBean> listBean) {

    }

    @Override
    public void getManagerStudyPlanFail() {

    }

    @Override
    public void saveStudyPlanSuccess(String msg) {

    }

    @Override
    public void saveStudyPlanFail(String msg) {

    }

    @Override
    public void getMemberrecordSuccess(LearnCourseBean courseBean) {

    }

    @Override
    public void getMemberrecordFail() {

    }

    @Override
    public void getManagerlistSuccess(List<ManageTeacherBean> listBean) {

    }

    @Override
    public void getManagerlistFail() {

    }

    @Override
    public void searchOtherRecordSuccess(OtherRecordBean recordBean) {

    }

    @Override
    public void getOtherRdDetaillistSuccess(OtherDetailBean detailBean) {

    }
}
