/*
 * Checks three small app rules under Robolectric: what Utility reports before anything has been
 * saved, which blur threshold QualityConfigManager loads for a known and an unknown level, and how
 * BaseSubscriber routes a parsed response or an error. Each test builds its own inputs. The only
 * shared helper turns a JSON body into a BaseResponseBean<String> with Gson.
 */
package com.evrerio.exam;

import android.app.Application;

import com.evrerio.exam.face.QualityConfigManager;
import com.evrerio.exam.mvp.BaseResponseBean;
import com.evrerio.exam.retrofit.BaseSubscriber;
import com.evrerio.exam.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import io.reactivex.Flowable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void utilityDefaultsMeanSignedOutAndGuidesPending() {
        // On a fresh application nothing has been stored yet, so every value asserted below is the
        // default that the Utility getter returns on its own.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("0", Utility.getUserToken(app));
        assertEquals("", Utility.getLogID(app));
        assertFalse(Utility.getIsGuide(app));
        assertFalse(Utility.getFirstPrivacy(app));
        assertTrue(Utility.getGuidHelp(app));
        assertTrue(Utility.getMineGuidHelp(app));
    }

    @Test
    public void anUnknownQualityLevelFallsBackToNormal() {
        QualityConfigManager manager = QualityConfigManager.getInstance();
        // Level 1 must load a blur of 0.8. Level 7 must load 0.5, so an unmapped level still
        // leaves a usable config.
        manager.readQualityFile(RuntimeEnvironment.getApplication(), 1);
        // A delta of 0f demands exact float equality, so the config value must be stored exactly
        // as 0.8f.
        assertEquals(0.8f, manager.getConfig().getBlur(), 0f);
        manager.readQualityFile(RuntimeEnvironment.getApplication(), 7);
        assertEquals(0.5f, manager.getConfig().getBlur(), 0f);
    }

    private static BaseResponseBean<String> answer(String json) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson fills data as a
        // String rather than leaving it untyped.
        return new Gson().fromJson(json, new TypeToken<BaseResponseBean<String>>() { }.getType());
    }

    @Test
    public void baseSubscriberSendsCode200ToSuccessAndTheRestToFailure() {
        StringBuilder routed = new StringBuilder();
        // Flowable.just and Flowable.error emit synchronously on subscribe, so each answer is
        // routed before the loop moves on, and the appends land in list order.
        for (Flowable<BaseResponseBean<String>> answer : java.util.Arrays.asList(
                Flowable.just(answer("{\"code\":200,\"msg\":\"ok\",\"data\":\"d\"}")),
                Flowable.just(answer("{\"code\":401,\"msg\":\"登录已失效\"}")),
                Flowable.<BaseResponseBean<String>>error(new IOException()))) {
            answer.subscribe(new BaseSubscriber<BaseResponseBean<String>>(null) {
                @Override
                public void onSuccess(BaseResponseBean<String> data) {
                    routed.append("success:").append(data.getData()).append(';');
                }

                @Override
                public void onFailure(int code, String message) {
                    routed.append(code).append(':').append(message).append(';');
                }
            });
        }
        // The 200 body reaches onSuccess with its data. The 401 body reaches onFailure with the
        // server's msg. The IOException reaches onFailure as code -1 with BaseSubscriber's own
        // message.
        assertEquals("success:d;401:登录已失效;-1:网络请求失败;", routed.toString());
    }
}
