/*
 * Covers the login screen. It checks the switch between the face and phone forms, the agreement
 * toggle, the SMS countdown, and the input checks that run before any request. It also covers
 * phone login, WeChat and QQ login through the screen's auth listener, and the face SDK set-up and
 * location result that go with login. Several tests replace the screen's presenter with an
 * anonymous PersonalPresenter that records the arguments it would send instead of calling the
 * server.
 */
package com.evrerio.exam;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evrerio.exam.activity.FaceLivenessExpActivity;
import com.evrerio.exam.activity.MainActivity;
import com.evrerio.exam.face.QualityConfigManager;
import com.evrerio.exam.mvp.LoginPlatformParam;
import com.evrerio.exam.mvp.PersonalPresenter;
import com.evrerio.exam.mvp.PhoneLoginParam;
import com.evrerio.exam.utils.ToolsUtil;
import com.evrerio.exam.utils.Utility;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    private LoginActivity open() {
        Support.app();
        // Clears the stored location, so each test starts with none.
        ToolsUtil.getInstance().setLocalAddress(null);
        // Kept in a field so that type and click act on the screen opened most recently.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login;
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    private void phoneMode() {
        // Shows the phone form and ticks the agreement, which both phone tests need before they
        // request a code or log in.
        click(R.id.tv_login_other);
        click(R.id.frame_aggrement);
    }

    @Test
    public void theModeSwitchShowsThePhoneFormAndTheFrameTogglesTheAgreement() {
        open();
        // The face form shows first, and the phone form stays gone until the switch is clicked.
        assertEquals(View.GONE, login.findViewById(R.id.login_type_phone).getVisibility());
        click(R.id.tv_login_other);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_type_phone).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_type_face).getVisibility());
        assertEquals("其他登录方式", ((TextView) login.findViewById(R.id.tv_login_other)).getText().toString());
        click(R.id.tv_login_other);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_type_face).getVisibility());
        CheckBox agreement = login.findViewById(R.id.check_aggrement);
        // Each tap on the frame flips the checkbox, so two taps bring it back to unchecked.
        click(R.id.frame_aggrement);
        assertTrue(agreement.isChecked());
        click(R.id.frame_aggrement);
        assertFalse(agreement.isChecked());
    }

    @Test
    public void theSmsCodeRequestStartsASixtySecondCountdown() {
        open();
        phoneMode();
        TextView getCode = login.findViewById(R.id.tv_get_verifycode);
        type(R.id.edit_phone_num, "13900000000");
        Support.smsCode("13900000000", getCode::performClick);
        // One second into the countdown the label shows 59 seconds, and the button stays disabled
        // while the count runs.
        Support.waitUntil(() -> "59秒重新发送".equals(getCode.getText().toString()));
        assertFalse(getCode.isEnabled());
        // Advancing the main looper 61 seconds runs the whole 60-second countdown plus one spare
        // second, after which the label and enabled state return.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void phoneAndCodeChecksComeBeforeAnyRequest() {
        open();
        click(R.id.tv_login_other);
        // The order of toasts matters here. The code request rejects an empty number and then a
        // malformed one. Login checks the agreement before the number, and the number before the
        // code.
        click(R.id.tv_get_verifycode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_phone_num, "1234");
        click(R.id.tv_get_verifycode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        click(R.id.tv_login);
        assertEquals("请勾选同意隐私政策和用户协议", ShadowToast.getTextOfLatestToast());
        click(R.id.frame_aggrement);
        click(R.id.tv_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_phone_num, "13900000000");
        click(R.id.tv_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneLoginWithThePrintedCodeOpensMainAndAWrongCodeShowsTheServersMessage() {
        open();
        phoneMode();
        type(R.id.edit_phone_num, "13800000000");
        String code = Support.smsCode("13800000000", () -> click(R.id.tv_get_verifycode));
        // Picks a six-digit code based on the issued one, so the guess is always wrong.
        type(R.id.edit_verify_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.tv_login);
        // The server's rejection message is shown as a toast, and the screen stays open for a
        // retry.
        Support.waitForToast("验证码错误");
        type(R.id.edit_verify_code, code);
        click(R.id.tv_login);
        Support.waitForStarted(MainActivity.class);
        // A successful login stores the user id and a token equal to the one held on the in-memory
        // user bean.
        assertEquals("1001", Utility.getUserid(login));
        assertEquals(ToolsUtil.getInstance().getUserBean().getMembertoken(), Utility.getUserToken(login));
    }

    @Test
    public void weChatLoginNeedsTheAppAndTheAgreementThenAProfileWithoutFaceLeadsToFaceCapture() {
        // Granted up front because this flow ends in the face-capture screen.
        shadowOf(Support.app()).grantPermissions(Manifest.permission.CAMERA);
        open();
        click(R.id.img_login_wechat);
        // Without the WeChat package installed, the button stops at the install toast, before the
        // agreement is checked.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package under that name is enough to pass the installed check, so the
        // agreement check comes next.
        shadowOf(login.getPackageManager()).installPackage(weChat);
        click(R.id.img_login_wechat);
        assertEquals("请勾选同意隐私政策和用户协议", ShadowToast.getTextOfLatestToast());

        Map<String, String> profile = new HashMap<>();
        // A time-based openid keeps each run's profile distinct.
        profile.put("openid", "wx-openid-" + System.nanoTime());
        profile.put("name", "新同学");
        profile.put("iconurl", "");
        profile.put("gender", "1");
        profile.put("unionid", "union");
        // Calls the auth listener directly with a profile map, as the platform SDK would on
        // success, so no real WeChat round trip is needed.
        login.authListener.onComplete(SHARE_MEDIA.WEIXIN, 0, profile);
        // The dialog appears asynchronously, so both the dialog and its OK button are awaited.
        Support.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // OK opens liveness capture in type 0, the registration mode; the -1 default makes a
        // missing extra fail the check.
        assertEquals(0, Support.waitForStarted(FaceLivenessExpActivity.class).getIntExtra("activity_type", -1));
    }

    @Test
    public void qqGenderIsMappedToOneTwoOrZero() {
        open();
        LoginPlatformParam[] sent = new LoginPlatformParam[1];
        // The override records the param at once, so each pass of the loop below can assert
        // without waiting.
        login.mPresenter = new PersonalPresenter(null) {
            @Override
            public void getLoginUserInfo(String devicetype, String province, String city, String district, String adcode, LoginPlatformParam param) {
                sent[0] = param;
            }
        };
        // QQ gives the gender as text; each case pairs a value with the sex code expected in the
        // request, including an unknown value that maps to 0.
        String[][] cases = {{"男", "1"}, {"女", "2"}, {"未知", "0"}};
        for (String[] gender : cases) {
            Map<String, String> profile = new HashMap<>();
            profile.put("openid", "qq");
            profile.put("gender", gender[0]);
            login.authListener.onComplete(SHARE_MEDIA.QQ, 0, profile);
            // Gson serialises the param so its sex field can be read without accessors; the quoted
            // form requires sex to be a string.
            assertTrue(new Gson().toJson(sent[0]).contains("\"sex\":\"" + gender[1] + "\""));
        }
    }

    @Test
    public void theFaceSdkIsSetUpFromTheQualityFileAndTheLocationFixGoesWithLogin() {
        shadowOf(Support.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        // Opening the screen has already loaded the quality config, and a blur of exactly 0.5 is
        // required.
        assertEquals(0.5f, QualityConfigManager.getInstance().getConfig().getBlur(), 0f);
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setAdCode("330106");
        // The location result must arrive before login so that its region goes out with the phone
        // login request.
        login.onLocationChanged(fix);
        String[] region = new String[1];
        login.mPresenter = new PersonalPresenter(null) {
            @Override
            public void getPhoneLogin(String devicetype, String province, String city, String district, String adcode, PhoneLoginParam param) {
                // Joins the four region arguments so that one assertion covers them all.
                region[0] = province + city + district + adcode;
            }
        };
        phoneMode();
        type(R.id.edit_phone_num, "13800000000");
        // Any code works here, because the overridden presenter never calls the server.
        type(R.id.edit_verify_code, "123456");
        click(R.id.tv_login);
        assertEquals("浙江省杭州市西湖区330106", region[0]);
    }
}
