/*
 * Drives the main screen and its two tabbed fragments, prepare and mine, for signed-in users. It
 * covers tab switching, the course list with banners and unread badge, course play and activation,
 * the location handling that activation depends on, the first-run guide dialogs and the profile
 * links. open signs in, resets the anti-fake value and sets both guide flags before building the
 * activity, so each test decides whether the guides appear. The two accounts used see different
 * profiles and permissions. Helpers lay views out at a fixed size, because RecyclerView binds its
 * child rows only during layout, and they find dialogs by a view they contain.
 */
package com.evrerio.exam;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.evrerio.exam.activity.AboutActivity;
import com.evrerio.exam.activity.AssistantActivity;
import com.evrerio.exam.activity.CoursePlayActivity;
import com.evrerio.exam.activity.MainActivity;
import com.evrerio.exam.activity.MessageActivity;
import com.evrerio.exam.activity.MyCollectListActivity;
import com.evrerio.exam.activity.OASystemActivity;
import com.evrerio.exam.activity.PublicCourseActivity;
import com.evrerio.exam.activity.SettingActivity;
import com.evrerio.exam.fragment.PrepareExamFragment;
import com.evrerio.exam.utils.ToolsUtil;
import com.evrerio.exam.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity with its two fragments, signed in against the exam API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * Kept so a test can drive lifecycle steps after setup, as the mine-guide test does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private MainActivity open(String phone, boolean guides) {
        Support.signIn(phone);
        // Set before the activity is built, so its create step already sees these values.
        ToolsUtil.getInstance().setVisibleAntiFake(0);
        // true means the guide is still to be shown; a guide that has been seen sets its flag back
        // to false.
        Utility.setGuidHelp(Support.app(), guides);
        Utility.setMineGuidHelp(Support.app(), guides);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        return main;
    }

    private Fragment fragment(String tag) {
        // Fragments are looked up by the tags prepare and mine; null means the fragment has not
        // been added yet, as with mine before its tab is first opened.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    private static void layout(View view) {
        // EXACTLY specs force 1080×1920 whatever the layout params ask for, so the list and the
        // banner bind their children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The course row, or its activate control, of the given group as the adapter binds it. */
    private View course(int group, int index, boolean activate) {
        RecyclerView list = view(R.id.rv_college_list);
        // Both groups must have arrived before layout, or the list would be measured empty.
        Support.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        // Each group row holds its courses as children of linear_course_list, so index picks a
        // course within that group.
        View row = ((LinearLayout) list.getChildAt(group).findViewById(R.id.linear_course_list)).getChildAt(index);
        // Callers cast the activate control to TextView, so it must stay a TextView.
        return activate ? row.findViewById(R.id.tv_course_activate) : row;
    }

    /** The newest showing dialog holding the view id. */
    private Dialog shown(int id) {
        Dialog[] found = new Dialog[1];
        // Every shown dialog is scanned on each poll and the last match in the list is kept;
        // closed dialogs are skipped, and once a match is found it is never cleared.
        Support.waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theTabsSwitchTheFragmentsWithHideAndShow() {
        open("13800000000", false);
        // prepare exists from the start, while mine is added on its first tab click; after that
        // the two are hidden and shown rather than replaced.
        assertFalse(fragment("prepare").isHidden());
        assertNull(fragment("mine"));
        view(R.id.tv_tab_mine).performClick();
        assertTrue(fragment("prepare").isHidden());
        assertFalse(fragment("mine").isHidden());
        view(R.id.tv_tab_prepare).performClick();
        assertFalse(fragment("prepare").isHidden());
        assertTrue(fragment("mine").isHidden());
    }

    @Test
    public void theCoursePageShowsGroupsBannersAndTheUnreadBadge() {
        open("13800000000", false);
        TextView badge = view(R.id.tv_msg_new_count);
        Support.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The badge becomes visible only once the unread count arrives, here 3.
        assertEquals("3", badge.getText().toString());
        assertEquals("大学语文", ((TextView) course(0, 0, false).findViewById(R.id.tv_course_name)).getText().toString());
        ((PrepareExamFragment) fragment("prepare")).getPrepareExamListSuccess(new ArrayList<>());
        RecyclerView list = view(R.id.rv_college_list);
        layout(list);
        assertEquals(0, list.getChildCount());
        LinearLayout dots = view(R.id.layout_exam_indicator);
        // One indicator dot per banner, so two banners are expected.
        Support.waitUntil(() -> dots.getChildCount() == 2);
        ViewGroup banner = view(R.id.banner_exam_main);
        layout(banner);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        Support.waitForStarted(PublicCourseActivity.class);
        // a view made again loads the banners again and shows each once
        Fragment prepare = fragment("prepare");
        // commitNow applies each step at once, so the rebuilt view exists before the next lookup.
        main.getSupportFragmentManager().beginTransaction().detach(prepare).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(prepare).commitNow();
        LinearLayout again = view(R.id.layout_exam_indicator);
        Support.waitUntil(() -> again.getChildCount() > 0);
        // Waiting for any dot and then requiring exactly two catches dots doubled by a second
        // load.
        assertEquals(2, again.getChildCount());
    }

    @Test
    public void aCourseTapPlaysAnActivatedCourseOrAsksToActivate() {
        open("13800000000", false);
        course(0, 0, false).performClick();
        // The first course is activated, so the tap plays it and passes course id 1 and resource
        // id 101.
        Intent play = Support.waitForStarted(CoursePlayActivity.class);
        assertEquals(1, play.getIntExtra("course_id", 0));
        assertEquals(101, play.getIntExtra("course_resource_id", 0));
        course(0, 1, false).performClick();
        // The second course is not activated, so the tap stops at a toast.
        assertEquals("请先激活课程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activationChecksTheFormThenTheServerAndReloads() {
        open("13900000000", false);
        AMapLocation fix = new AMapLocation("gps");
        fix.setProvince("江苏省");
        // A stored province lets activation go ahead without waiting for a location result, unlike
        // the next test.
        ToolsUtil.getInstance().setLocalAddress(fix);
        // Each step fills phone, activation code and card number and expects one toast. The order
        // shows that the phone is checked first, then its format, then the code, then the card,
        // and only then the server, which rejects WRONG and accepts the last set.
        String[][] steps = {{"", "", "", "请输入手机号"}, {"139", "", "", "请输入正确的手机号"},
                {"13900000000", "", "", "请输入激活码"}, {"13900000000", "KJ2024", "", "请输入卡号"},
                {"13900000000", "WRONG", "ZJ0001", "激活码错误"}, {"13900000000", "KJ2024", "ZJ0001", "激活成功"}};
        for (String[] step : steps) {
            // The form is opened afresh for every step, so each attempt starts from a showing
            // dialog.
            course(1, 0, true).performClick();
            Dialog form = shown(R.id.tv_activate_confirm);
            ((EditText) form.findViewById(R.id.edit_main_phone_num)).setText(step[0]);
            ((EditText) form.findViewById(R.id.edit_main_learn_state)).setText(step[1]);
            ((EditText) form.findViewById(R.id.edit_main_card_num)).setText(step[2]);
            form.findViewById(R.id.tv_activate_confirm).performClick();
            Support.waitForToast(step[3]);
        }
        // Success reloads the list, and the activate control then shows the activated label.
        Support.waitUntil(() -> "已激活".equals(((TextView) course(1, 0, true)).getText().toString()));
    }

    @Test
    public void withoutAStoredLocationActivationWaitsForTheFixAndFailuresLeadToSettings() {
        // Granted so the fragment can ask for a location result without a permission step.
        shadowOf(Support.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // consent given on the login screen earlier, which AMap needs before any location client
        AMapLocationClient.updatePrivacyShow(Support.app(), true, true);
        AMapLocationClient.updatePrivacyAgree(Support.app(), true);
        open("13900000000", false);
        // Cleared after open, so activation has no stored location and must wait for a result.
        ToolsUtil.getInstance().setLocalAddress(null);
        PrepareExamFragment prepare = (PrepareExamFragment) fragment("prepare");
        // The course dialog is awaited only after a successful location result is delivered.
        course(0, 1, true).performClick();
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        prepare.onLocationChanged(fix);
        TextView name = shown(R.id.tv_pop_course_name).findViewById(R.id.tv_pop_course_name);
        // The dialog that follows the result names the course whose activation was tapped.
        assertEquals("高等数学", name.getText().toString());

        // A no-wifi-and-access-point failure leads to a dialog whose OK opens this app's details
        // settings.
        fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
        prepare.onLocationChanged(fix);
        shown(R.id.tv_dialog_ok).findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        fix = new AMapLocation("gps");
        fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
        // With location services off, a connection failure opens the location source settings
        // straight away, with no dialog tapped first.
        shadowOf(main.getSystemService(LocationManager.class)).setLocationEnabled(false);
        prepare.onLocationChanged(fix);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void theAntiFakeGuideTakesTwoStepsAndTheLinksOpenTheirScreens() {
        // Guides are on, so the prepare-page guide shows at open.
        open("13800000000", true);
        Dialog guide = shown(R.id.frame_guide_other);
        TextView next = guide.findViewById(R.id.tv_next_guide);
        // The first tap shows the second image and changes the button text; the second tap closes
        // the guide and clears its flag.
        guide.findViewById(R.id.frame_guide_other).performClick();
        assertEquals("我知道了", next.getText().toString());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.img_guide_other2).getVisibility());
        guide.findViewById(R.id.frame_guide_other).performClick();
        assertFalse(guide.isShowing());
        assertFalse(Utility.getGuidHelp(main));

        // Once the guide is closed, each page link starts its own screen.
        view(R.id.tv_anti_fake).performClick();
        Support.waitForStarted(AboutActivity.class);
        view(R.id.tv_course_collect).performClick();
        Support.waitForStarted(MyCollectListActivity.class);
        view(R.id.frame_click_message).performClick();
        Support.waitForStarted(MessageActivity.class);
    }

    @Test
    public void theProfileShowsTheUserAndItsGatedLinks() {
        open("13800000000", false);
        view(R.id.tv_tab_mine).performClick();
        TextView studentId = view(R.id.tv_mine_studentID);
        // The profile loads asynchronously; the label shows the student id with a prefix, and
        // copying puts the bare id on the clipboard.
        Support.waitUntil(() -> "学号：XS2020001".equals(studentId.getText().toString()));
        assertEquals("王代理", ((TextView) view(R.id.tv_mine_nickname)).getText().toString());
        view(R.id.tv_click_to_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XS2020001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // This account has OA access and the assistant entry, and the setting screen receives the
        // mobile as userMobile.
        view(R.id.tv_mine_oa).performClick();
        Support.waitForStarted(OASystemActivity.class);
        view(R.id.tv_mine_assistant).performClick();
        Support.waitForStarted(AssistantActivity.class);
        view(R.id.tv_mine_setting).performClick();
        assertEquals("13800000000", Support.waitForStarted(SettingActivity.class).getStringExtra("userMobile"));

        // The second account has no assistant entry, and OA is refused with a toast instead of
        // opening.
        open("13900000000", false);
        view(R.id.tv_tab_mine).performClick();
        TextView nickname = view(R.id.tv_mine_nickname);
        Support.waitUntil(() -> "张同学".equals(nickname.getText().toString()));
        assertEquals(View.GONE, view(R.id.tv_mine_assistant).getVisibility());
        view(R.id.tv_mine_oa).performClick();
        assertEquals("您暂未开通OA系统权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMineGuideOpensWithTheMinePageAndClosesWithItOrOnTap() {
        open("13800000000", true);
        // Only the prepare guide shows at open; the mine guide waits until the mine fragment is
        // created by its tab.
        shown(R.id.frame_guide_other);
        assertNull(fragment("mine"));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog.findViewById(R.id.relative_mine_anti_fake) != null));
        view(R.id.tv_tab_mine).performClick();
        Dialog guide = shown(R.id.relative_mine_anti_fake);
        assertEquals("王代理", ((TextView) view(R.id.tv_mine_nickname)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.image_mine_anti_fake).getVisibility());
        // Leaving the mine tab closes its guide without marking it seen, so the flag stays true.
        view(R.id.tv_tab_prepare).performClick();
        assertFalse(guide.isShowing());
        assertTrue(Utility.getMineGuidHelp(main));

        open("13800000000", true);
        view(R.id.tv_tab_mine).performClick();
        Dialog first = shown(R.id.relative_mine_anti_fake);
        // leaving the app and coming back loads the profile, and so the guide, again
        controller.pause().stop().restart().start().resume();
        // A different dialog object proves the guide was shown again rather than kept, and the
        // first must be closed so that only one shows.
        Support.waitUntil(() -> shown(R.id.relative_mine_anti_fake) != first);
        assertFalse(first.isShowing());
        guide = shown(R.id.relative_mine_anti_fake);
        // Tapping the guide itself closes it and clears its flag, unlike leaving the tab.
        guide.findViewById(R.id.relative_mine_anti_fake).performClick();
        assertFalse(guide.isShowing());
        assertFalse(Utility.getMineGuidHelp(main));
    }
}
