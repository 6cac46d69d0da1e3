/*
 * Exercises both face-capture screens in the two modes chosen by the activity_type extra. Type 0
 * registers a capture and moves on to the main screen, and type 1 compares a capture with the
 * registered face and finishes with an isSamePerson result. Pictures are built in memory as Base64
 * PNGs and fed straight into the completion callbacks, keyed the way the capture SDK names them. A
 * client swapped into the screen counts requests by their last path segment and can fail chosen
 * ones, which drives the offline and failed-registration cases.
 */
package com.evrerio.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.evrerio.exam.activity.AboutActivity;
import com.evrerio.exam.activity.FaceDetectExpActivity;
import com.evrerio.exam.activity.FaceLivenessExpActivity;
import com.evrerio.exam.activity.MainActivity;
import com.evrerio.exam.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceScreensTest {

    @Before
    public void signIn() {
        // Runs before every test, so each screen opens with a user already signed in.
        Support.signIn("13900000000");
    }

    /** A 48×64 PNG, as the capture SDK hands its pictures over: a background with a centred square patch. */
    private static String picture(int background, int patch, int side) {
        // The size is fixed, so the patch is centred on (24, 32): a side of 40 covers x 4..43 and
        // y 12..51, a side of 8 covers x 20..27 and y 28..35, and a side of 0 leaves both loops
        // empty.
        Bitmap bitmap = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        for (int x = 24 - side / 2; x < 24 + side / 2; x++) {
            for (int y = 32 - side / 2; y < 32 + side / 2; y++) {
                bitmap.setPixel(x, y, patch);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Lossless PNG keeps every pixel exact, so equal arguments encode the same picture.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP leaves out line breaks and gives one single-line Base64 string.
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Built once when the class loads; DARK has a large patch and WHITE a small one on a white
     * ground, and the tests rely on the two never matching each other.
     */
    private static final String DARK = picture(0xFF102040, 0xFFE0B090, 40), WHITE = picture(0xFFFFFFFF, 0xFFE0B090, 8);

    /** Two captures as the SDK keys them, the score last: the second one scores best. */
    private static HashMap<String, ImageInfo> captures(String worse, String best) {
        HashMap<String, ImageInfo> map = new HashMap<>();
        // The last underscore field of each key is the score, 61.5 against 97.25, so the second
        // argument is always the higher-scored capture.
        map.put("bestImage_0_61.5", new ImageInfo(worse));
        map.put("bestImage_1_97.25", new ImageInfo(best));
        return map;
    }

    private static <T extends Activity> T open(Class<T> screen, int type) {
        // The activity_type extra picks the mode, and setup() carries the screen through create,
        // start and resume so it is ready for a completion callback.
        Intent intent = new Intent(Support.app(), screen).putExtra("activity_type", type);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Gives the screen a client that counts its calls by their last path segment and fails, offline, those named. */
    private static Map<String, Integer> network(Activity screen, String... offline) throws Exception {
        // A concurrent map, because the interceptor runs on OkHttp's call threads while the test
        // reads the counts on its own thread.
        Map<String, Integer> calls = new ConcurrentHashMap<>();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // Only the last segment is used, so endpoints that share a final segment are counted
            // together, and a URL ending in a slash counts under an empty name.
            String name = chain.request().url().pathSegments().get(chain.request().url().pathSize() - 1);
            calls.merge(name, 1, Integer::sum);
            if (Arrays.asList(offline).contains(name)) {
                // Throwing inside the interceptor makes the call fail as a network error, and the
                // request never goes further down the chain.
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        }).build();
        // getDeclaredField searches only the runtime class itself, so the screen class must
        // declare okHttpClient directly; an inherited field would not be found.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("okHttpClient");
        field.setAccessible(true);
        // This must happen before the completion callback, so that the requests the callback makes
        // go through the counting client.
        field.set(screen, client);
        return calls;
    }

    private static boolean isSamePerson(Activity check) {
        // The result intent is read only once the screen is finishing; a missing extra reads as
        // false, so a screen that finishes without setting one fails any same-person assertion.
        Support.waitUntil(check::isFinishing);
        return shadowOf(check).getResultIntent().getBooleanExtra("isSamePerson", false);
    }

    @Test
    public void detectScreenRegistersTheBestImageAndChecksItAgain() throws Exception {
        // Registering captures(worse, best) and later matching best alone passes only if
        // registration took the higher-scored image.
        String worse = WHITE, best = DARK;
        open(FaceDetectExpActivity.class, 0).onDetectCompletion(FaceStatusNewEnum.OK, "", captures(worse, best), captures(worse, best));
        Support.waitForStarted(MainActivity.class);
        // A non-empty log id is the sign that the registration was stored.
        assertFalse(Utility.getLogID(Support.app()).isEmpty());

        FaceDetectExpActivity same = open(FaceDetectExpActivity.class, 1);
        same.onDetectCompletion(FaceStatusNewEnum.OK, "", captures(best, best), captures(best, best));
        assertTrue(isSamePerson(same));
        FaceDetectExpActivity other = open(FaceDetectExpActivity.class, 1);
        Map<String, Integer> calls = network(other);
        // Every capture here is WHITE while DARK was registered, so the check must come back
        // false.
        other.onDetectCompletion(FaceStatusNewEnum.OK, "", captures(worse, worse), captures(worse, worse));
        assertFalse(isSamePerson(other));
        // Exactly one facelog request for a single check, as counted through the swapped client.
        assertEquals(1, (int) calls.get("facelog"));
    }

    @Test
    public void livenessScreenRegistersTheBestImageAndChecksItAgain() {
        String worse = WHITE, best = DARK;
        // The liveness callback takes two maps, and the best image sits only in the second, so the
        // later DARK match passes only if registration read that map.
        open(FaceLivenessExpActivity.class, 0).onLivenessCompletion(FaceStatusNewEnum.OK, "", captures(worse, worse), captures(worse, best), 0);
        Support.waitForStarted(MainActivity.class);
        assertFalse(Utility.getLogID(Support.app()).isEmpty());

        FaceLivenessExpActivity same = open(FaceLivenessExpActivity.class, 1);
        same.onLivenessCompletion(FaceStatusNewEnum.OK, "", captures(best, best), captures(best, best), 0);
        assertTrue(isSamePerson(same));
        FaceLivenessExpActivity other = open(FaceLivenessExpActivity.class, 1);
        other.onLivenessCompletion(FaceStatusNewEnum.OK, "", captures(worse, worse), captures(worse, worse), 0);
        assertFalse(isSamePerson(other));
    }

    @Test
    public void anOfflineTokenRequestFailsTheCheckAndAFailedRegistrationSaysSo() throws Exception {
        // With the token request failing, a type 1 check must still finish, and it must finish
        // with a false result.
        FaceDetectExpActivity detect = open(FaceDetectExpActivity.class, 1);
        network(detect, "baiduaccesstoken");
        detect.onDetectCompletion(FaceStatusNewEnum.OK, "", captures(DARK, DARK), captures(DARK, DARK));
        assertFalse(isSamePerson(detect));
        FaceLivenessExpActivity liveness = open(FaceLivenessExpActivity.class, 1);
        network(liveness, "baiduaccesstoken");
        liveness.onLivenessCompletion(FaceStatusNewEnum.OK, "", captures(DARK, DARK), captures(DARK, DARK), 0);
        assertFalse(isSamePerson(liveness));

        // Saved so the end of the test can show that failed registrations leave the stored log id
        // unchanged.
        String logId = Utility.getLogID(Support.app());
        detect = open(FaceDetectExpActivity.class, 0);
        network(detect, "facereg");
        detect.onDetectCompletion(FaceStatusNewEnum.OK, "", captures(DARK, DARK), captures(DARK, DARK));
        // The detect and liveness screens show different failure toasts, and each one is checked
        // as written.
        Support.waitForToast("人脸认证失败");
        liveness = open(FaceLivenessExpActivity.class, 0);
        network(liveness, "facereg");
        liveness.onLivenessCompletion(FaceStatusNewEnum.OK, "", captures(DARK, DARK), captures(DARK, DARK), 0);
        Support.waitForToast("人脸注册失败");
        // Even a failed liveness registration goes on to the main screen.
        Support.waitForStarted(MainActivity.class);
        assertEquals(logId, Utility.getLogID(Support.app()));
    }

    @Test
    public void aCheckPassesOnlyAboveAScoreOfEighty() {
        Support.signIn("13700000099");
        // Signs in with its own number and registers flat grey 100, so the shifts below are
        // measured from that level alone.
        open(FaceDetectExpActivity.class, 0).onDetectCompletion(FaceStatusNewEnum.OK, "", captures(flat(100), flat(100)), captures(flat(100), flat(100)));
        Support.waitForStarted(MainActivity.class);
        // Using the scoring in flat's comment, a shift of 50 gives 100 * (1 - 50/255) ≈ 80.39 and
        // passes, while 51 gives exactly 80 and fails, so a check needs a score strictly above 80.
        int[] shifts = {50, 51};
        boolean[] expected = {true, false};
        for (int i = 0; i < shifts.length; i++) {
            String shifted = flat(100 + shifts[i]);
            FaceDetectExpActivity check = open(FaceDetectExpActivity.class, 1);
            check.onDetectCompletion(FaceStatusNewEnum.OK, "", captures(shifted, shifted), captures(shifted, shifted));
            assertEquals(expected[i], isSamePerson(check));
        }
    }

    /** A picture of one grey: the stand-in scores a shift of d by 100 * (1 - d / 255). */
    private static String flat(int value) {
        // The value times 0x010101 copies one grey level into red, green and blue under an opaque
        // alpha, and side 0 paints no patch; values above 255 would spill into the next channel,
        // so callers stay within 0..255.
        return picture(0xFF000000 | value * 0x010101, 0, 0);
    }

    @Test
    public void theTimeoutDialogRecollectsOrReturns() {
        FaceLivenessExpActivity liveness = open(FaceLivenessExpActivity.class, 1);
        // A timeout arrives with null maps, so the screen must show its dialog without reading any
        // captures.
        liveness.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "", null, null, 0);
        Dialog timeout = ShadowDialog.getLatestDialog();
        // Recollect closes the dialog but keeps the screen open for another attempt.
        timeout.findViewById(R.id.btn_recollect).performClick();
        assertFalse(timeout.isShowing());
        assertFalse(liveness.isFinishing());
        liveness.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "", null, null, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_return).performClick();
        // Return makes a type 1 screen finish with a false result.
        assertFalse(isSamePerson(liveness));

        FaceDetectExpActivity detect = open(FaceDetectExpActivity.class, 0);
        detect.onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "", null, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_return).performClick();
        // Type 0 sets no result, so only the finishing is checked.
        assertTrue(detect.isFinishing());
    }

    @Test
    public void theAgreementLinkOpensAboutWithTypeThree() throws Exception {
        FaceDetectExpActivity detect = open(FaceDetectExpActivity.class, 0);
        // The link is a private field of the SDK's FaceDetectActivity base class, so it has to be
        // read through that class rather than the subclass.
        java.lang.reflect.Field link = com.baidu.idl.face.platform.ui.FaceDetectActivity.class.getDeclaredField("tv_face_agreement_content");
        link.setAccessible(true);
        ((android.view.View) link.get(detect)).performClick();
        // A missing extra defaults to 0 and fails the comparison with 3.
        assertEquals(3, Support.waitForStarted(AboutActivity.class).getIntExtra("aggrement_type", 0));
    }
}
