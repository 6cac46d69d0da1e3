/*
 * Runs the launch screen: it gets privacy consent, asks for storage permission on newer Android,
 * asks the presenter whether a newer app version exists, and then, after a short delay, opens the
 * guide, login or main screen. Control passes in a chain: onCreate → initData → consent dialog if
 * needed → checkPermission → permission callbacks → installVersionUpdate → the presenter's version
 * callbacks → startCountDown. The only state held across these steps is the countdown Disposable,
 * which onDestroy releases. onCreate also resets the shared liveness list in BaseApplication and,
 * if none is held, the user bean in ToolsUtil. The file also has helpers that unescape an HTML
 * string and size its images and videos before loading it into a WebView.
 */
package com.evrerio.exam;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.blankj.utilcode.util.PermissionUtils;
import com.evrerio.exam.activity.AboutActivity;
import com.evrerio.exam.activity.GuideActivity;
import com.evrerio.exam.activity.MainActivity;
import com.evrerio.exam.listener.OnDialogClickListener;
import com.evrerio.exam.model.UserBean;
import com.evrerio.exam.mvp.AboutInfoBean;
import com.evrerio.exam.mvp.BaiduTokenBean;
import com.evrerio.exam.mvp.MineInfoBean;
import com.evrerio.exam.mvp.NewVersionBean;
import com.evrerio.exam.mvp.NewVersionParam;
import com.evrerio.exam.mvp.PersonalContract;
import com.evrerio.exam.mvp.PersonalPresenter;
import com.evrerio.exam.mvp.RuleRecordBean;
import com.evrerio.exam.utils.Constant;
import com.evrerio.exam.utils.Logger;
import com.evrerio.exam.utils.ToolsUtil;
import com.evrerio.exam.utils.Utility;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class SplashActivity extends BaseInjectActivity<PersonalPresenter> implements PersonalContract.View, PermissionUtils.SimpleCallback {

    /**
     * Storage permissions requested together at runtime; PermissionUtils reports them through this
     * activity's onGranted/onDenied.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Holds the launch-delay subscription so onDestroy can cancel it; it is null when no countdown
     * is running.
     */
    private Disposable disposable;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Resets the liveness list before anything else runs, so the shared list holds the same
        // three actions however often this screen is created.
        addActionLive();
        // Builds the session user from stored id, token and log id only when the ToolsUtil
        // singleton has none, so a user already in memory is kept.
        if (ToolsUtil.getInstance().getUserBean() == null)
            ToolsUtil.getInstance().setUserBean(new UserBean(Utility.getUserid(this), Utility.getUserToken(this), Utility.getLogID(this)));
        Logger.loge("CHANnel","other");
            // Starts the consent → permission → version-check chain directly; the channel-version
            // callbacks below re-enter the same chain through initData.
            initData();
    }

    /**
     * 权限验证
     */
    private boolean checkPermission() {
        // Below API 23 permissions are granted at install time, so the version check starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.isGranted(permissions)) {
                // The request is asynchronous: the result arrives in onGranted or onDenied, and
                // both continue with installVersionUpdate. Returning false only signals that the
                // check was deferred.
                PermissionUtils.permission(permissions).callback(this).request();
                return false;
            } else {
                installVersionUpdate();
                return true;
            }

        } else {
            installVersionUpdate();
            return true;
        }
    }

    /**
     * Shows a progress dialog that is closed in checkNewVersionSuccess or checkNewVersionFail,
     * whichever the presenter calls. The request sends version "2.5" with platform "android".
     */
    private void installVersionUpdate() {
        showMsgProgressDialog();
        mPresenter.checkNewVersion(new NewVersionParam("2.5", "android"));
    }

    @Override
    public void checkNewVersionSuccess(NewVersionBean data) {
        dismissProgressDialog();
        // A null response or an empty download link means there is nothing to install, so the app
        // goes straight to the launch delay.
        if (data == null || TextUtils.isEmpty(data.getLink())) {
            startCountDown();
        } else {
            String negatineStr = "取消";
            // Status 1 marks a forced update: the negative button is relabelled and, in
            // onDialogCancel, closes the app instead of continuing.
            if (data.getStatus() == 1) {
                // 强制更新
                negatineStr = "退出";
            }
            confirmUpdateDialog(data.getLink(), "检测到新版本，是否更新", "确定", negatineStr, new OnDialogClickListener() {
                @Override
                public void onDialogClick() {

                }

                @Override
                public void onDialogCancel() {
                    if (data.getStatus() == 1) {
                        // 强制更新，用户取消版本更新，退出应用
                        finish();
                    } else {
                        startCountDown();
                    }
                }
            });
        }
    }

    @Override
    public void checkNewVersionFail() {
        // A failed version check does not block launch; the app continues as if no update existed.
        dismissProgressDialog();
        startCountDown();
    }

    private void startCountDown() {
        // The first tick comes 3 seconds after subscribing. accept calls finish() on that tick,
        // and onDestroy then disposes the subscription, so the 100000-second period never produces
        // a second navigation. Ticks are produced on the io scheduler and delivered on the main
        // thread, because accept starts activities.
        disposable = Observable.interval(3L, 100000L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())               // 子线程进行产生的一系列操作
                .observeOn(AndroidSchedulers.mainThread())  // 主线程接收到数据后进行界面渲染
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger.loge("SplashActivity", "accept");

                        // Routing order: the guide first if it has not been shown, then login if
                        // the stored token is "0" or the log id is empty, otherwise the main
                        // screen. For example, a user who has seen the guide but has token "0"
                        // goes to LoginActivity.
                        if (!Utility.getIsGuide(SplashActivity.this)) {
                            Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                            startActivity(intent);
                        } else
                        if ("0".equals(Utility.getUserToken(SplashActivity.this)) || TextUtils.isEmpty(Utility.getLogID(SplashActivity.this))){
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
    }

    private void addActionLive() {
        // The shared list is cleared and then filled with eye, mouth and head-right actions in
        // that order. Any code reading BaseApplication.livenessList sees exactly these three.
        BaseApplication.livenessList.clear();
        BaseApplication.livenessList.add(LivenessTypeEnum.Eye);
        BaseApplication.livenessList.add(LivenessTypeEnum.Mouth);
        BaseApplication.livenessList.add(LivenessTypeEnum.HeadRight);
    }

    private void stopCountDown() {
        // The null check and reset let this run safely when no countdown was started, for example
        // when the user refuses consent or leaves before the version check ends.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void checkChannelVersionSuccess() {
        dismissProgressDialog();
        // Records the channel check result in the shared Constant, 1 on success and 0 on failure,
        // then resumes the launch chain.
        Constant.channel_code = 1;
        Logger.loge("okhttp-code-Success", Constant.channel_code + "");
        initData();
    }

    @Override
    public void checkChannelVersionFail() {
        dismissProgressDialog();
        Constant.channel_code = 0;
        Logger.loge("okhttp-code-Fail", Constant.channel_code + "");
        initData();
    }

    private void initData() {
        // A stored true flag means consent was given on an earlier launch, so the dialog is
        // skipped and analytics start at once.
        boolean isFrist = Utility.getFirstPrivacy(this);
        if (isFrist) {
            BaseApplication.getInstance().initUmeng();
            checkPermission();
        } else {
            showProtectDialog();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountDown();
    }

    @Override
    public void onGranted() {
        // Granted and denied are handled the same: the version check runs either way, so a refusal
        // never stops launch.
        installVersionUpdate();
    }

    @Override
    public void onDenied() {
        installVersionUpdate();
    }


    /**
     * The dialog cannot be dismissed with back or an outside tap, so the user must agree or
     * disagree. Agreeing stores the consent flag, starts analytics and continues to the permission
     * check; disagreeing closes the screen.
     */
    private void showProtectDialog() {
        Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_protected, null);
        dialog.setContentView(view);

        TextView textView = view.findViewById(R.id.tv_aggrement_content);
        TextView tvAgree = view.findViewById(R.id.tv_agree);
        TextView tvNoAgree = view.findViewById(R.id.tv_no_agree);

        initAgreementContent(textView);

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getInstance().initUmeng();
                Utility.setFirstPrivacy(SplashActivity.this, true);
                checkPermission();
                dialog.dismiss();
            }
        });
        tvNoAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Turns two ranges of the consent text into links that open AboutActivity with aggrement_type
     * 1 or 2.
     */
    private void initAgreementContent(TextView tvAggrementContent) {
        String aggrementContent = "感谢您信任并使用简化答题的产品和服务。我们依据最新的法律法规、监管政策要求，制定了独立的《用户协议》和《隐私政策》。请您仔细阅读并充分理解相关条款。   你点击“同意”，即表示您已同意上述协议条款，简化答题将尽全力保障您的权益并继续为您提供优质的产品和服务。";
        SpannableStringBuilder span = new SpannableStringBuilder(aggrementContent);
        ClickableSpan aggrementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((TextView) view).setHighlightColor(getResources().getColor(R.color.transparent));
                Intent intent = new Intent(SplashActivity.this, AboutActivity.class);
                intent.putExtra("aggrement_type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 设置文本的颜色
                ds.setColor(Color.parseColor("#58B298"));
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((TextView) view).setHighlightColor(getResources().getColor(R.color.transparent));
                Intent intent = new Intent(SplashActivity.this, AboutActivity.class);
                intent.putExtra("aggrement_type", 2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 设置文本的颜色
                ds.setColor(Color.parseColor("#58B298"));

                // 去掉下划线
                ds.setUnderlineText(false);
            }
        };

        // These are fixed character offsets into aggrementContent, end exclusive. Any edit to that
        // text must recompute them, or the links will cover the wrong characters or setSpan will
        // throw if they pass the end.
        span.setSpan(aggrementSpan, 44, 49, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(privacySpan, 51, 56, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what makes a TextView send taps to ClickableSpan.onClick; without
        // it the spans are styled but do nothing.
        tvAggrementContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvAggrementContent.setText(span);
    }


    /**************************************************************************************************
     * 初始化webview，直接在webveiw显示html代码
     * @param htmlCode
     */
    private void setWebDetail(String htmlCode) {
        htmlCode = detectHtml(htmlCode);
        org.jsoup.nodes.Document doc;
        // Chooses how to parse depending on whether an escaped "&lt;" is still present after
        // detectHtml.
        if (htmlCode.contains("&lt;")) {
            //转义后
            doc = Jsoup.parse(Html.fromHtml(htmlCode).toString());
        } else {
            //未转义
            doc = Jsoup.parse(htmlCode);
        }

        Elements es = doc.getElementsByTag("img");
        Elements videos = doc.getElementsByTag("video");

        // Each img and video element gets width 100% and height auto, both as attributes and as
        // inline style, so media scale to the WebView width and keep their aspect ratio.
        if (es.size() != 0)
            for (org.jsoup.nodes.Element e : es) {
                e.attr("width", "100%");
                e.attr("height", "auto");
                e.attr("style", "width:100%;height:auto");
            }
        if (videos.size() != 0)
            for (org.jsoup.nodes.Element e : videos) {
                e.attr("width", "100%");
                e.attr("height", "auto");
                e.attr("style", "width:100%;height:auto");
            }

        htmlCode = doc.toString();
        // A null base URL and null history URL load the rebuilt markup as UTF-8 HTML with no
        // origin for resolving relative links.
        webview.loadDataWithBaseURL(null, htmlCode, "text/html", "utf-8", null);
    }

    /**
     * 在原网页中的特殊符号查找 返回适配网站的标识符,如 在其他软件可以显示的符号.但在网页中查看则无法显示
     *
     * @param htmlCode
     * @return
     */
    private String detectHtml(String htmlCode) {

        // &amp; is replaced first, so a double-escaped "&amp;lt;" also ends up as "<".
        if (htmlCode.contains("&amp;")) htmlCode = htmlCode.replace("&amp;", "&");
        // Each entity is replaced everywhere in the string with its literal character. A string
        // containing none of them is returned unchanged.
        if (htmlCode.contains("&lt;")) htmlCode = htmlCode.replace("&lt;", "<");
        if (htmlCode.contains("&#39;")) htmlCode = htmlCode.replace("&#39;", "\'");
        if (htmlCode.contains("&gt;")) htmlCode = htmlCode.replace("&gt;", ">");
        if (htmlCode.contains("&nbsp;")) htmlCode = htmlCode.replace("&nbsp;", " ");
        if (htmlCode.contains("&amp;nbsp;")) htmlCode = htmlCode.replace("&amp;nbsp;", " ");

        return htmlCode;

    }

    @Override
    protected void initInject() {
        // Dependency injection through the activity component supplies mPresenter, which
        // installVersionUpdate needs.
        getActivityComponent().inject(this);
    }

    @Override
    protected void initPresenter() {
        // Attaching this activity as the view is what routes the presenter's version-check results
        // back to checkNewVersionSuccess and checkNewVersionFail.
        mPresenter.attachView(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_splash;
    }

    /**
     * Every View callback from here on has an empty body, so any of those results that reach this
     * screen are ignored.
     */
    @Override
    public void getVerifyCodeSuccess() {

    }

    @Override
    public void getVerifyCodeFail(String msg) {

    }

    @Override
    public void getPhoneLoginSuccess(UserBean data) {

    }

    @Override
    public void getPhoneLoginFail(String msg) {

    }

    @Override
    public void getMineInfoSuccess(MineInfoBean data) {

    }

    @Override
    public void getMineInfoFail(String msg) {

    }

    @Override
    public void getLoginUserInfoSuccess(UserBean data) {

    }

    @Override
    public void getLoginUserInfoFail(String msg) {

    }

    @Override
    public void logoutUserSuccess(String msg) {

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
    public void getAgainstRuleListSuccess(List<RuleRecordBean> dataBean) {

    }

    @Override
    public void getAgainstRuleListFail(String msg) {

    }

    @Override
    public void getAboutInfoSuccess(AboutInfoBean aboutInfoBeans) {

    }

    @Override
    public void getAboutInfoFail() {

    }

    @Override
    public void bindPhoneNumSuccess(String data) {

    }

    @Override
    public void bindPhoneNumFail(String msg) {

    }

    @Override
    public void getBaiduTokenSuccess(BaiduTokenBean baiduTokenBean) {

    }

    @Override
    public void getBaiduTokenFail() {

    }

}
