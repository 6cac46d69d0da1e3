/*
 * Runs the login screen, which offers platform login for WEIXIN and QQ through the share SDK, or
 * phone login with a verification code, both sent to the backend through the injected
 * PersonalPresenter. Button handlers check the input and the agreement checkbox, open a progress
 * dialog and call the presenter, whose View callbacks close the dialog and either show the error
 * or pass the user to saveUser. saveUser stores the user and opens MainActivity, except that a
 * platform login whose user has no log_id first goes through camera permission to face collection.
 * At startup the screen also configures and initializes the face SDK and requests location, whose
 * first successful fix updates the region values in ToolsUtil that both login requests send. The
 * tag of login_type_phone records which panel is showing, and count with timeHandler drives the
 * resend countdown.
 */
package com.evrerio.exam;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.blankj.utilcode.util.RegexUtils;
import com.evrerio.exam.activity.AboutActivity;
import com.evrerio.exam.activity.FaceDetectExpActivity;
import com.evrerio.exam.activity.FaceLivenessExpActivity;
import com.evrerio.exam.activity.MainActivity;
import com.evrerio.exam.face.QualityConfig;
import com.evrerio.exam.face.QualityConfigManager;
import com.evrerio.exam.face.SharedPreferencesUtil;
import com.evrerio.exam.listener.OnDialogClickListener;
import com.evrerio.exam.model.UserBean;
import com.evrerio.exam.mvp.AboutInfoBean;
import com.evrerio.exam.mvp.BaiduTokenBean;
import com.evrerio.exam.mvp.LoginPlatformParam;
import com.evrerio.exam.mvp.MineInfoBean;
import com.evrerio.exam.mvp.NewVersionBean;
import com.evrerio.exam.mvp.PersonalContract;
import com.evrerio.exam.mvp.PersonalPresenter;
import com.evrerio.exam.mvp.PhoneLoginParam;
import com.evrerio.exam.mvp.RuleRecordBean;
import com.evrerio.exam.mvp.VerifyCodeParam;
import com.evrerio.exam.utils.Logger;
import com.evrerio.exam.utils.ToolsUtil;
import com.evrerio.exam.utils.Utility;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity
        extends BaseInjectActivity<PersonalPresenter>
        implements PersonalContract.View, AMapLocationListener {

    private String tag = "LoginActivity";
    private LinearLayout login_type_face;
    private LinearLayout login_type_phone;
    private TextView tv_login_other;
    private TextView tv_login;
    private TextView tv_agreement_content;
    private ImageView img_login_wechat;
    private ImageView img_login_qq;
    private CheckBox check_aggrement;
    private TextView tv_test_login;

    /**
     * Camera permission needed before face collection. It is requested with code 126, the same
     * code as locPermissions, so onRequestPermissionsResult tells the two requests apart by the
     * first permission name.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA};
    /**
     * hasLocationPermission is true only when both entries are granted, while initLocation goes
     * ahead when either one is.
     */
    private String[] locPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private EditText edit_pass_code;
    private LinearLayout linear_verify;

    private EditText edit_phone_num;
    private TextView tv_get_verifycode;
    private EditText edit_verify_code;

    private FrameLayout frame_aggrement;

    /**
     * Platform name set by the WEIXIN or QQ click handler just before authorization and passed
     * unchanged to login from authListener, so it has to be set before getPlatformInfo is called.
     */
    private String loginType = "wechat";
    /**
     * Stored as the tag of login_type_phone to mark which panel is showing; the click handlers
     * read the tag back as an Integer and compare it with these values.
     */
    private final int LOGIN_TYPE_THIRD = 0;
    private final int LOGIN_TYPE_PHONE = 1;

    private UMShareAPI mShareAPI;
    /**
     * Seconds left in the resend countdown; runnable decrements it and resets it to 60 once it has
     * reached zero.
     */
    private int count = 60;
    /**
     * Created while the activity is built, so runnable's view updates run on that thread;
     * onDestroy removes any pending run.
     */
    private Handler timeHandler=new Handler();
    /**
     * Each run shows the seconds left and reposts itself one second later. Trace: posted once with
     * count 60, the first run shows 59 at once, the run at about 59 s shows 0, and the run at
     * about 60 s restores the label, re-enables the button and resets count to 60 without
     * reposting.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if(count==0){
                timeHandler.removeCallbacks(this);
                tv_get_verifycode.setText("获取验证码");
                tv_get_verifycode.setEnabled(true);
                count=60;
            }else{
                count--;
                tv_get_verifycode.setText(count+"秒重新发送");
                timeHandler.postDelayed(this,1000);
            }

        }
    };
    /**
     * Built only in initLocation, after a location permission is held, so it stays null otherwise;
     * onDestroy checks for null before destroying it.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Order matters here: views are looked up before listeners are attached to them, and
     * privacyCompliance sets the location privacy flags before initLocationPermission may build a
     * location client. The share config makes getPlatformInfo go through authorization.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Tencent.setIsPermissionGranted(true);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        initView();
        initListener();
        initLicense();
        privacyCompliance();
        initLocationPermission();
    }

    /**
     * Marks the location SDK's privacy notice as shown and agreed; this has to run before
     * initLocation constructs an AMapLocationClient.
     */
    private void privacyCompliance() {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
    }

    /**
     * Starts location at once when both permissions are held; otherwise asks for them, and
     * onRequestPermissionsResult starts location if the first one is granted.
     */
    private void initLocationPermission() {
        if (hasLocationPermission()) {
            initLocation();
        } else {
            ActivityCompat.requestPermissions(this, locPermissions,
                    126);
        }
    }

    private boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(this, locPermissions);
    }


    /**
     * The screen starts in third-party mode, with the phone panel hidden and its tag set to
     * LOGIN_TYPE_THIRD, which the tv_login_other and tv_login handlers read.
     */
    private void initView() {
        login_type_face = findViewById(R.id.login_type_face);
        login_type_phone = findViewById(R.id.login_type_phone);
        tv_login = findViewById(R.id.tv_login);
        tv_agreement_content = findViewById(R.id.tv_agreement_content);
        img_login_wechat = findViewById(R.id.img_login_wechat);
        img_login_qq = findViewById(R.id.img_login_qq);

        edit_phone_num = findViewById(R.id.edit_phone_num);
        tv_get_verifycode = findViewById(R.id.tv_get_verifycode);
        edit_verify_code = findViewById(R.id.edit_verify_code);

        tv_login_other = findViewById(R.id.tv_login_other);
        check_aggrement = findViewById(R.id.check_aggrement);
        edit_pass_code = findViewById(R.id.edit_pass_code);
        linear_verify = findViewById(R.id.linear_verify);
        tv_test_login = findViewById(R.id.tv_test_login);
        frame_aggrement = findViewById(R.id.frame_aggrement);
        login_type_phone.setVisibility(View.GONE);
        login_type_phone.setTag(LOGIN_TYPE_THIRD);
        initTestBtn();
        initAgreementContent();
    }

    /**
     * Nothing in this class makes tv_test_login visible again, so its listener cannot be reached
     * from this screen.
     */
    private void initTestBtn() {
        tv_test_login.setVisibility(View.GONE);

    }

    /**
     * The three login handlers each require check_aggrement to be ticked; requesting a
     * verification code does not.
     */
    private void initListener() {
        tv_login_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the two panels and relabels the switch to offer the other mode;
                // the tag is the only record of which panel is visible.
                if((Integer)login_type_phone.getTag()==LOGIN_TYPE_THIRD){
                    tv_login_other.setText("其他登录方式");
                    login_type_phone.setTag(LOGIN_TYPE_PHONE);
                    login_type_phone.setVisibility(View.VISIBLE);
                    login_type_face.setVisibility(View.GONE);
                }else{
                    tv_login_other.setText("已绑定手机号登录");
                    login_type_phone.setTag(LOGIN_TYPE_THIRD);
                    login_type_phone.setVisibility(View.GONE);
                    login_type_face.setVisibility(View.VISIBLE);
                }
            }
        });
        img_login_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginType = "wechat";
                mShareAPI =UMShareAPI.get(LoginActivity.this);
                // The install check comes before the agreement check, so a missing app is reported
                // even when the box is unticked.
                if(mShareAPI.isInstall(LoginActivity.this,SHARE_MEDIA.WEIXIN)==false){
                    showToast("请先安装微信", Gravity.CENTER);
                }else{
                    if(check_aggrement.isChecked()==false){
                        showToast("请勾选同意隐私政策和用户协议", Gravity.CENTER);
                    }else{
                        // The authorization result arrives later in authListener, after
                        // onActivityResult has handed the returned intent to the share SDK.
                        mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    }
                }
            }
        });
        img_login_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the WEIXIN handler; loginType has to be set before getPlatformInfo
                // because authListener passes it on to login.
                loginType = "qq";
                mShareAPI =UMShareAPI.get(LoginActivity.this);
                if(mShareAPI.isInstall(LoginActivity.this,SHARE_MEDIA.QQ)==false){
                    showToast("请先安装QQ", Gravity.CENTER);
                }else{
                    if(check_aggrement.isChecked()==false){
                        showToast("请勾选同意隐私政策和用户协议", Gravity.CENTER);
                    }else{
                        mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                    }
                }
            }
        });
        tv_get_verifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation order is empty input first, then RegexUtils.isMobileSimple; either
                // failure returns before the progress dialog opens.
                String phone_num=edit_phone_num.getText().toString().trim();
                if(TextUtils.isEmpty(phone_num)){
                    showToast("请输入手机号",Gravity.CENTER);
                    return;
                }
                if(RegexUtils.isMobileSimple(phone_num)==false){
                    showToast("请输入正确的手机号",Gravity.CENTER);
                    return;
                }
                // The dialog is closed by getVerifyCodeSuccess or getVerifyCodeFail, and only a
                // success starts the resend countdown.
                showMsgProgressDialog();
                mPresenter.getVerifyCode( new VerifyCodeParam(phone_num));
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In third-party mode the phone and code fields are hidden, so the button does
                // nothing.
                if((Integer)login_type_phone.getTag()==LOGIN_TYPE_THIRD){
                    return;
                }
                if(check_aggrement.isChecked()==false){
                    showToast("请勾选同意隐私政策和用户协议", Gravity.CENTER);
                }else{
                    String phone_num=edit_phone_num.getText().toString().trim();
                    if(TextUtils.isEmpty(phone_num)){
                        showToast("请输入手机号",Gravity.CENTER);
                        return;
                    }
                    if(RegexUtils.isMobileSimple(phone_num)==false){
                        showToast("请输入正确的手机号",Gravity.CENTER);
                        return;
                    }
                    String verify_code=edit_verify_code.getText().toString().trim();
                    if(TextUtils.isEmpty(verify_code)){
                        showToast("请输入验证码",Gravity.CENTER);
                        return;
                    }
                    showMsgProgressDialog();
                    // Sends the platform name plus the region held in ToolsUtil. In this class
                    // those values change only through setLocalAddress after a successful fix, so
                    // a login before the first fix sends whatever ToolsUtil already held.
                    mPresenter.getPhoneLogin("android", ToolsUtil.getInstance().getProvinceName(), ToolsUtil.getInstance().getCityName(), ToolsUtil.getInstance().getDistrictName(), ToolsUtil.getInstance().getDistrictCode(),new PhoneLoginParam(phone_num,verify_code,null));
                }
            }
        });
        tv_test_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the verification row for the pass code field; no handler here swaps it
                // back.
                edit_pass_code.setVisibility(View.VISIBLE);
                linear_verify.setVisibility(View.GONE);
            }
        });
        frame_aggrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere in the frame flips the checkbox, the same box the WEIXIN, QQ
                // and phone login handlers require.
                if(check_aggrement.isChecked()){
                    check_aggrement.setChecked(false);
                }else{
                    check_aggrement.setChecked(true);
                }
            }
        });
    }

    /**
     * Shared by both platform logins: opens the progress dialog, which getLoginUserInfoSuccess or
     * getLoginUserInfoFail closes, and sends the platform fields with the current region from
     * ToolsUtil.
     */
    private void login(String openId, String nickName, String faceImg, String sex, String loginType, String unionId) {
        showMsgProgressDialog();
        mPresenter.getLoginUserInfo("android", ToolsUtil.getInstance().getProvinceName(), ToolsUtil.getInstance().getCityName(), ToolsUtil.getInstance().getDistrictName(), ToolsUtil.getInstance().getDistrictCode(),new LoginPlatformParam(openId, nickName, faceImg, sex, loginType, unionId ));
    }

    /**
     * Presenter callbacks this screen has no use for are left empty; the ones that act are the
     * login, verification code, channel version and token callbacks.
     */
    @Override
    public void checkNewVersionSuccess(NewVersionBean newVersionBean) {

    }

    @Override
    public void checkNewVersionFail() {

    }

    @Override
    public void checkChannelVersionSuccess() {
        dismissProgressDialog();
    }

    @Override
    public void checkChannelVersionFail() {
        dismissProgressDialog();
    }

    /**
     * Result of a platform login. A null user only closes the dialog and leaves the user on this
     * screen; otherwise saveUser runs with true, which may lead to face collection.
     */
    @Override
    public void getLoginUserInfoSuccess(UserBean userBean) {
        dismissProgressDialog();
        if (null != userBean) {
            saveUser(userBean,true);
        }
    }

    /**
     * Stores the user in ToolsUtil and through Utility before navigating. With bLoginWX true, an
     * empty log_id sends the user to cameraTask and face collection instead of MainActivity. Both
     * WEIXIN and QQ logins pass true; phone login passes false and always goes to MainActivity.
     */
    private void saveUser(UserBean userBean,boolean bLoginWX){
        ToolsUtil.getInstance().setUserBean(userBean);
        Utility.saveUserInfo(LoginActivity.this, userBean);
        if(bLoginWX){
            if(TextUtils.isEmpty(userBean.getLog_id())){
                cameraTask();
            }else{
                startAct();
            }
        }else{
            startAct();
        }
    }
    @Override
    public void getLoginUserInfoFail(String msg) {
        dismissProgressDialog();
        showToast(msg, Gravity.CENTER);
    }

    /**
     * Only a successful send starts the countdown; on failure the button stays enabled, so the
     * user can ask again at once.
     */
    @Override
    public void getVerifyCodeSuccess() {
        dismissProgressDialog();
        // 倒计时期间禁用按钮，结束时由 runnable 重新启用
        tv_get_verifycode.setEnabled(false);
        timeHandler.post(runnable);
    }

    @Override
    public void getVerifyCodeFail(String msg) {
        dismissProgressDialog();
        showToast(msg, Gravity.CENTER);
    }

    /**
     * Result of a phone login; saveUser gets false, so the log_id check is skipped and
     * MainActivity opens for any non-null user.
     */
    @Override
    public void getPhoneLoginSuccess(UserBean userBean) {
        dismissProgressDialog();
        if (null != userBean) {
            saveUser(userBean,false);
        }
    }

    @Override
    public void getPhoneLoginFail(String msg) {
        dismissProgressDialog();
        showToast(msg, Gravity.CENTER);
    }

    /**
     * finish removes the login screen from the back stack, so back from MainActivity does not
     * return here.
     */
    private void startAct() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void getMineInfoSuccess(MineInfoBean mineInfoBean) {

    }

    @Override
    public void getMineInfoFail(String msg) {

    }

    @Override
    public void getAboutInfoSuccess(AboutInfoBean aboutInfoBean) {

    }

    @Override
    public void getAboutInfoFail() {

    }

    @Override
    public void getAgainstRuleListSuccess(List<RuleRecordBean> list) {

    }

    @Override
    public void getAgainstRuleListFail(String msg) {

    }

    @Override
    public void getBaiduTokenSuccess(BaiduTokenBean baiduTokenBean) {

        dismissProgressDialog();
    }

    @Override
    public void getBaiduTokenFail() {
        dismissProgressDialog();
    }

    /**
     * 百度初始化
     */
    private void initLicense() {
        // A quality config has to load first; if setFaceConfig returns false, initialize is never
        // called and ToolsUtil.setInitialFace(true) is not reached from here.
        if (!setFaceConfig()) {
            // 如果json配置文件解析出错，将不会进行人脸检测
            Logger.loge(tag, "初始化失败 = json配置文件解析出错");
            return;
        }
        // Initialization ends asynchronously. Both callbacks run their work through runOnUiThread,
        // and only success sets the face-initialized flag in ToolsUtil; a failure is only logged
        // with the SDK's error code and message.
        FaceSDKManager.getInstance().initialize(LoginActivity.this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android", new IInitCallback() {
            @Override
            public void initSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToolsUtil.getInstance().setInitialFace(true);
                        Logger.loge(tag, "初始化成功");
                    }
                });
            }

            @Override
            public void initFailure(final int errCode, final String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.loge(tag, "初始化失败 = " + errCode + " " + errMsg);
                    }
                });
            }
        });
    }

    /**
     * 设置人脸配置文件
     */
    private boolean setFaceConfig() {
        // Reads the stored quality level, loads the matching thresholds from the quality file and
        // copies them into the SDK's config, then sets fixed detection values. Returns false with
        // no setter called when no quality config could be read.
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();
        SharedPreferencesUtil util = new SharedPreferencesUtil(LoginActivity.this);
        // The default passed in is -1 and the result is cast to int, so the key must hold an
        // integer value.
        int qualityLevel = (int) util.getSharedPreference("quality_save", -1);
        if (qualityLevel == -1) {
            // -1表明未保存，使用默认质量等级
            qualityLevel = BaseApplication.qualityLevel;
        }
        QualityConfigManager manager = QualityConfigManager.getInstance();
        // readQualityFile loads the thresholds for qualityLevel into the manager, and getConfig
        // returns them; a null result makes the method return false.
        manager.readQualityFile(getApplicationContext(), qualityLevel);
        QualityConfig qualityConfig = manager.getConfig();
        if (qualityConfig != null) {
            faceConfig.setBlurnessValue(qualityConfig.getBlur());
            faceConfig.setBrightnessValue(qualityConfig.getMinIllum());
            faceConfig.setBrightnessMaxValue(qualityConfig.getMaxIllum());
            faceConfig.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());
            faceConfig.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());
            faceConfig.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());
            faceConfig.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());
            faceConfig.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());
            faceConfig.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());
            faceConfig.setOcclusionChinValue(qualityConfig.getChinOcclusion());
            faceConfig.setHeadPitchValue(qualityConfig.getPitch());
            faceConfig.setHeadYawValue(qualityConfig.getYaw());
            faceConfig.setHeadRollValue(qualityConfig.getRoll());
        } else {
            return false;
        }
        // 设置可检测到的人脸大小
        faceConfig.setMinFaceSize(200);
        // 设置非人脸阈值
        faceConfig.setNotFaceValue(0.6f);
        // 设置闭眼阈值
        faceConfig.setEyeClosedValue(0.7f);
        faceConfig.setCacheImageNum(3);
        // 设置活体动作
        faceConfig.setLivenessTypeList(BaseApplication.livenessList);
        // Liveness actions, random order and sound all come from BaseApplication, the same place
        // startCollect reads isActionLive from.
        faceConfig.setLivenessRandom(BaseApplication.isLivenessRandom);
        faceConfig.setSound(BaseApplication.isOpenSound);

        faceConfig.setScale(1.0f);
        // Crop size is 480 wide by 640 high, a 3:4 portrait frame.
        faceConfig.setCropHeight(640);
        faceConfig.setCropWidth(480);
        faceConfig.setEnlargeRatio(1.5f);

        faceConfig.setSecType(0);

        //活体超时，单位毫秒
        faceConfig.setTimeDetectModule(15000);
        //人脸过远判断阈值
        faceConfig.setFaceFarRatio(0.4f);
        //人脸过近判断阈值
        faceConfig.setFaceClosedRatio(1);

        // The config is written back to the SDK manager only after every value is set, which
        // happens before initLicense calls initialize.
        FaceSDKManager.getInstance().setFaceConfig(faceConfig);

        return true;
    }

    /**
     * Shows a warning dialog; only its confirm button opens face capture, choosing the liveness
     * activity when BaseApplication.isActionLive is set and the plain detection activity
     * otherwise. Both get activity_type 0, and this activity stays open underneath. Cancel does
     * nothing, so the user stays here with the user already saved by saveUser.
     */
    public void startCollect() {
        confirmNormalDialog("温馨提示", "针对用户看课人脸认证不通过问题，请保证注册和看课时人脸是同一个人，保证面部无遮挡光线充足，且一经注册人脸将不予更改，请谨慎操作！！！", "确定", true, new OnDialogClickListener() {
            @Override
            public void onDialogClick() {

                if (BaseApplication.isActionLive) {
                    Intent intent = new Intent(LoginActivity.this, FaceLivenessExpActivity.class);
                    intent.putExtra("activity_type", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LoginActivity.this, FaceDetectExpActivity.class);
                    intent.putExtra("activity_type", 0);
                    startActivity(intent);
                }
            }

            @Override
            public void onDialogCancel() {
            }
        });

    }

    /**
     * Entry to face collection after a platform login with an empty log_id. When the camera
     * permission is missing it is requested with code 126, and onRequestPermissionsResult calls
     * startCollect on a grant.
     */
    @AfterPermissionGranted(126)
    public void cameraTask() {
        if (hasCameraPermission()) {
            startCollect();
        } else {
            ActivityCompat.requestPermissions(this, permissions,
                    126);
        }
    }

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    /**
     * Both permission requests use code 126, so the branch is chosen by the first permission name
     * rather than by requestCode. A camera grant runs startCollect, a camera denial or missing
     * result shows the toast, and any other first permission is handled as the location request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays are possible when a request is interrupted, so both values fall back
        // instead of indexing past the end.
        String firstPermission = permissions.length > 0 ? permissions[0] : "";
        String firstResult = grantResults.length > 0 ? String.valueOf(grantResults[0]) : "";
        Logger.loge(tag, "requestCode:" + requestCode + "|permissions:" + firstPermission + "|grantResults:" + firstResult);
        if (firstPermission.equals(Manifest.permission.CAMERA)) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startCollect();
                } else {
                    showToast("请授予应用所需权限进行人脸识别，否则无法登录", Gravity.CENTER);
                }
            } else {
                showToast("请授予应用所需权限进行人脸识别，否则无法登录", Gravity.CENTER);
            }
        } else {
            // ToolsUtil gets 0 for a grant and -1 for a denial. Only the first result is checked,
            // so a grant of the first requested permission alone is enough to start initLocation.
            if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                ToolsUtil.getInstance().setLocationStatus(0);
                initLocation();
            }else{
                ToolsUtil.getInstance().setLocationStatus(-1);
                // 判断是否需要向用户解释，为什么要申请该权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showToast("请授予应用所需权限");
                }
            }
        }
    }

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter.attachView(this);
    }

    /**
     * Returns the same layout that onCreate sets directly.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void logoutUserSuccess(String s) {

    }

    @Override
    public void logoutUserFail(String msg) {

    }

    @Override
    public void logoffAccountSuccess() {

    }

    @Override
    public void logoffAccountFail(String msg) {

    }

    @Override
    public void bindPhoneNumSuccess(String result) {
    }

    @Override
    public void bindPhoneNumFail(String msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no pending run updates the views after destroy, and releases the
        // face SDK that initLicense started and the location client, if one was made.
        timeHandler.removeCallbacks(runnable);
        FaceSDKManager.getInstance().release();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Receives the outcome of getPlatformInfo for both platforms. Only onComplete acts; start,
     * error and cancel are just logged, so a failed or cancelled authorization leaves the screen
     * as it was with no toast.
     */
    UMAuthListener authListener = new UMAuthListener() {

        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */

        @Override
        public void onStart(SHARE_MEDIA platform) {
            Logger.loge(
                    tag,
                    "onStart");
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Logger.loge(
                    tag,
                    "onComplete:"
                            + data.get("name")
                            + "||"
                            + data.get("gender")
                            + "||"
                            + data.get("iconurl"));
            // Logs every key and value the platform returned, one line per entry.
            for(String key:data.keySet()){
                Logger.loge(tag+"key="+key," value="+data.get(key));
            }
            // WEIXIN and QQ return the nickname and avatar under different keys, name and iconurl
            // against screen_name and profile_image_url, while openid, gender and unionid use the
            // same keys. Both branches end in login with loginType from the click handler.
            if(platform ==SHARE_MEDIA.WEIXIN){
                if (data != null && data.size() > 0) {
                    String openId = data.get("openid");
                    String nickName = data.get("name");
                    String faceImg = data.get("iconurl");
                    String sex = data.get("gender");
                    String unionId = data.get("unionid");
                    if (platform == SHARE_MEDIA.QQ) {
                        sex = sex.equals("男") ? "1" : sex.equals("女") ? "2" : "0";
                    }
                    login(openId, nickName, faceImg, sex, loginType, unionId);
                }
            }else if(platform == SHARE_MEDIA.QQ){
                if (data != null && data.size() > 0) {
                    String openId = data.get("openid");
                    String nickName = data.get("screen_name");
                    String faceImg = data.get("profile_image_url");
                    String sex = data.get("gender");
                    String unionId = data.get("unionid");
                    if (platform == SHARE_MEDIA.QQ) {
                        // QQ gender text is mapped to codes: 男 becomes 1, 女 becomes 2 and anything
                        // else 0. WEIXIN gender reaches login as returned, since the matching
                        // check in that branch never holds.
                        sex = sex.equals("男") ? "1" : sex.equals("女") ? "2" : "0";
                    }
                    login(openId, nickName, faceImg, sex, loginType, unionId);
                }
            }
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Logger.loge(
                    tag,
                    "onError");
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Logger.loge(
                    tag,
                    "onCancel");
        }
    };

    /**
     * 初始化高德定位
     */
    private void initLocation() {
        // Returns without starting when neither fine nor coarse location is granted, so either one
        // alone is enough here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.
                ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The progress dialog opened here is closed at the start of onLocationChanged.
        showMsgProgressDialog();
        try {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //需要返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles one fix, then stops: stopLocation at the end runs after every callback, success or
     * failure, so with the 2000 ms interval set in initLocation each start gives a single result.
     * A null location only closes the dialog before stopping.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

                dismissProgressDialog();

        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果

                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                // Only a successful result is stored. A failed result is logged and leaves
                // the stored address as it was.
                ToolsUtil.getInstance().setLocalAddress(amapLocation);
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
        mlocationClient.stopLocation();
    }

    /**
     * Builds the agreement sentence with two tappable spans that open AboutActivity, with
     * aggrement_type 1 for the user agreement and 2 for the privacy agreement. Both spans are
     * drawn in the same green with no underline.
     */
    private void initAgreementContent() {
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("我已阅读并同意《用户协议》以及《隐私协议》");
        //设置文本点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TextView tv = (TextView) widget;
                tv.setHighlightColor(getResources().getColor(R.color.transparent));//将点击某项后颜色设为透明
                Intent intent=new Intent(LoginActivity.this, AboutActivity.class);
                intent.putExtra("aggrement_type",1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //改变颜色
                ds.setColor(Color.parseColor("#58B298"));
                //去掉超链接中的下划线
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TextView tv = (TextView) widget;
                tv.setHighlightColor(getResources().getColor(R.color.transparent));//将点击某项后颜色设为透明
                Intent intent=new Intent(LoginActivity.this, AboutActivity.class);
                intent.putExtra("aggrement_type",2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //改变颜色
                ds.setColor(Color.parseColor("#58B298"));
                //去掉超链接中的下划线
                ds.setUnderlineText(false);
            }
        };
        // The offsets index the fixed text: 8 to 13 covers the first bracketed title and its
        // closing mark, and 16 to 21 covers the second, leaving the opening marks unlinked. Both
        // pairs must change if the text does.
        style.setSpan(clickableSpan1, 8, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, 16, 21, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the spans
        // would only change colour.
        tv_agreement_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agreement_content.setText(style);

    }
}
