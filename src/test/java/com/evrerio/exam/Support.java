/*
 * Holds the waiting and sign-in helpers the app tests build on. app() starts StubServers each time
 * it is called, then returns the Robolectric application. waitUntil is the polling loop that
 * waitForToast, waitForStarted and smsCode all rely on. signIn chains smsCode and post against API
 * to log a phone in, then stores the returned user where the app reads its session.
 */
package com.evrerio.exam;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evrerio.exam.model.UserBean;
import com.evrerio.exam.mvp.BaseResponseBean;
import com.evrerio.exam.utils.ToolsUtil;
import com.evrerio.exam.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in servers, waiting on the main looper, the printed SMS code, a signed-in user. */
final class Support {

    /**
     * post appends its path to this base, so "sendcode" is sent to the base URL followed by
     * sendcode.
     */
    static final String API = "https://www.exam-api.example/api/lywhapi/";

    static Application app() {
        // Starting the servers here means any test that gets the application through this helper
        // has them answering before it makes requests.
        stubserver.StubServers.start();
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done holds, for answers that come back from the network threads. */
    static void waitUntil(BooleanSupplier done) {
        // Allows 15 seconds of wall-clock time. The condition is checked before each looper pass,
        // so one that already holds returns without running the looper. The 20 ms sleep gives
        // network threads time to post their results.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interruption becomes an AssertionError, so callers need no checked exception
                // in their signatures.
                throw new AssertionError(e);
            }
        }
    }

    static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent waitForStarted(Class<? extends Activity> target) {
        // A one-element array holds the match, because the lambda may only capture effectively
        // final locals.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Each poll takes one started intent off the queue. Intents for other activities are
            // dropped, so a later wait can no longer find them.
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Runs request, which makes the SMS stand-in print a code for phone, and returns that code. */
    static String smsCode(String phone, Runnable request) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured with autoflush so the pattern sees each line as soon as it is
        // printed. The finally block restores the console even when the request or the wait fails.
        System.setOut(new PrintStream(printed, true));
        // The phone is placed into the regex as is, so it must hold only characters that match
        // themselves. For example, "SMS code for 555: 4821" yields 4821.
        Pattern pattern = Pattern.compile("SMS code for " + phone + ": (\\d+)");
        try {
            request.run();
            waitUntil(() -> pattern.matcher(printed.toString()).find());
        } finally {
            System.setOut(console);
        }
        // A fresh matcher scans all the captured text again. find() succeeds because the wait
        // already saw a match, and group(1) is the first code printed for this phone.
        Matcher matcher = pattern.matcher(printed.toString());
        matcher.find();
        return matcher.group(1);
    }

    /** Signs phone in on the exam API and stores the session as the app does after a login. */
    static UserBean signIn(String phone) {
        app();
        // The JSON is built by concatenation with no escaping, so phone and code must not contain
        // quotes or backslashes.
        String code = smsCode(phone, () -> post("sendcode", "{\"mobile\":\"" + phone + "\"}"));
        String json = post("phonelogin?devicetype=android", "{\"mobile\":\"" + phone + "\",\"code\":\"" + code + "\"}");
        UserBean user = new Gson().<BaseResponseBean<UserBean>>fromJson(json, new TypeToken<BaseResponseBean<UserBean>>() { }.getType()).getData();
        // The user is set in both the ToolsUtil instance and Utility's stored settings, so code
        // that reads either one sees the session.
        ToolsUtil.getInstance().setUserBean(user);
        Utility.saveUserInfo(app(), user);
        return user;
    }

    static String post(String path, String json) {
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(API + path)
                    .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
