/*
 * Keeps process-wide state in static fields. These are the liveness settings that any screen can
 * read or change, and a reference to the running Application that onCreate stores, so getInstance
 * returns null before the platform creates it. The UMeng SDK is configured only when some code
 * calls initUmeng, not at start-up.
 */
package com.evrerio.exam;

import android.app.Activity;
import android.app.Application;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: face settings shared by the login and face screens, and UMeng set-up.
 */
public class BaseApplication extends Application {

    private static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    private static final String UMENG_CHANNEL = "official";

    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    public static boolean isLivenessRandom = false;
    public static boolean isOpenSound = true;
    public static boolean isActionLive = true;
    public static int qualityLevel = 0;

    private static BaseApplication instance;
    /**
     * Keyed by activity name, so adding a second activity under an existing name replaces the
     * earlier reference.
     */
    private static Map<String, Activity> destroyMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public void initUmeng() {
        UMConfigure.preInit(this, UMENG_APPKEY, UMENG_CHANNEL);
        UMConfigure.init(this, UMENG_APPKEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static void addDestroyActivity(Activity activity, String activityName) {
        destroyMap.put(activityName, activity);
    }
}
