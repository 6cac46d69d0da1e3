/*
 * Drives SplashActivity through Robolectric: the privacy dialog on first launch, its agreement
 * links, the new-version dialog, and the timed move to the guide, login or main screen. Tests that
 * depend on network answers call Support.app(), which starts StubServers, then pump the main
 * looper with Support.waitUntil. Timing tests swap RxJava's computation scheduler for a
 * TestScheduler, so the three-second delay only passes when the test advances it. They also swap
 * io for trampoline, so io work runs on the calling thread. Consent and login state live in the
 * app's stored settings, so each test sets what it needs before launch.
 */
package com.evrerio.exam;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evrerio.exam.activity.AboutActivity;
import com.evrerio.exam.activity.GuideActivity;
import com.evrerio.exam.activity.MainActivity;
import com.evrerio.exam.model.UserBean;
import com.evrerio.exam.mvp.NewVersionBean;
import com.evrerio.exam.utils.Utility;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void resetSchedulers() {
        // Clears the scheduler hooks after every test. Otherwise a later test would keep
        // scheduling delays on a TestScheduler that nothing advances.
        RxJavaPlugins.reset();
    }

    private SplashActivity launch() {
        // setup() runs the activity through create, start and resume, so a dialog shown during
        // startup is already reachable through ShadowDialog.getLatestDialog().
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void agreeingToThePrivacyDialogStoresConsentAndOffersTheUpdate() {
        shadowOf(Support.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = Support.app().getPackageManager().getLaunchIntentForPackage(Support.app().getPackageName());
        // Confirms that the manifest's launcher entry is SplashActivity, so this test starts the
        // same screen a user's tap on the icon would.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView content = privacy.findViewById(R.id.tv_aggrement_content);
        assertTrue(content.getText().toString().contains("《用户协议》"));
        // Agreeing must save consent at once, which the next assertion checks before any network
        // answer arrives.
        privacy.findViewById(R.id.tv_agree).performClick();

        assertTrue(Utility.getFirstPrivacy(splash));
        // The update dialog appears only after the version answer comes back from the network
        // thread. So the loop pumps the main looper until the latest dialog is a different one
        // that contains tv_dialog_msg.
        Support.waitUntil(() -> ShadowDialog.getLatestDialog() != privacy && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg);
        assertEquals("检测到新版本，是否更新", message.getText().toString());
    }

    @Test
    public void disagreeingClosesTheAppWithoutConsent() {
        SplashActivity splash = launch();
        // Declining must finish the activity and leave the consent flag at its default of false.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_agree).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(Utility.getFirstPrivacy(splash));
    }

    @Test
    public void theAgreementLinksOpenAboutWithTheirType() {
        launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_aggrement_content);
        android.text.Spanned text = (android.text.Spanned) content.getText();
        // The agreement text carries ClickableSpans in text order. The second one (index 1) must
        // open AboutActivity with aggrement_type 2. The default of 0 passed to getIntExtra makes a
        // missing extra fail the assertion.
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        links[1].onClick(content);
        assertEquals(2, Support.waitForStarted(AboutActivity.class).getIntExtra("aggrement_type", 0));
    }

    @Test
    public void aForcedUpdateExitsOnCancelAndAnOptionalOneGoesOn() {
        // Consent is saved before launch, so no privacy dialog appears and the latest dialog is
        // the update dialog shown by checkNewVersionSuccess.
        Utility.setFirstPrivacy(Support.app(), true);
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        SplashActivity forced = launch();
        // With status 1, cancelling the update finishes the activity at once. With status 0 below,
        // cancelling goes on to the delayed routing, so the activity finishes only after the test
        // clock moves three seconds.
        forced.checkNewVersionSuccess(new Gson().fromJson("{\"link\":\"http://x/a.apk\",\"status\":1}", NewVersionBean.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        assertTrue(forced.isFinishing());

        SplashActivity optional = launch();
        optional.checkNewVersionSuccess(new Gson().fromJson("{\"link\":\"http://x/a.apk\",\"status\":0}", NewVersionBean.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        Support.waitUntil(optional::isFinishing);
    }

    @Test
    public void afterThreeSecondsItRoutesToGuideLoginOrMain() {
        Utility.setFirstPrivacy(Support.app(), true);
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        List<Class<? extends Activity>> expected = Arrays.asList(GuideActivity.class, LoginActivity.class, MainActivity.class);
        // Saved state builds up across steps. Step 0 has nothing saved and must reach
        // GuideActivity. Step 1 marks the guide as seen and must reach LoginActivity. Step 2 also
        // saves a user, with guide still set, and must reach MainActivity.
        for (int step = 0; step < 3; step++) {
            if (step == 1) {
                Utility.setIsGuide(Support.app(), true);
            } else if (step == 2) {
                Utility.saveUserInfo(Support.app(), new UserBean("1001", "token", "42"));
            }
            SplashActivity splash = launch();
            // Reporting a failed version check skips the update dialog and goes straight to the
            // three-second wait, which the clock then covers.
            splash.checkNewVersionFail();
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            // Started intents for other activities are consumed while waiting, so each step sees
            // only its own launch.
            Support.waitForStarted(expected.get(step));
            assertTrue(splash.isFinishing());
        }
    }
}
