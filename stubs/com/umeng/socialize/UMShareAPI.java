// Stand-in for UMeng's share/sign-in SDK: third-party sign-in is not available in this build.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Checks whether a platform's app is installed; signing in always ends in onError. */
public class UMShareAPI {
    private static final int ACTION_GET_PLATFORM_INFO = 0;
    private static UMShareAPI instance;
    private UMShareConfig shareConfig;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        // This stub checks only two package names, treating every platform other than WEIXIN as
        // QQ, where UMeng's SDK looks up the app for each platform it supports.
        String packageName = platform == SHARE_MEDIA.WEIXIN ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_PLATFORM_INFO,
                new Throwable("can't sign in with " + platform + " here: the UMeng share SDK is not part of this build"));
    }

    /**
     * The result is ignored in this stub. In UMeng's SDK, this call hands the activity result back
     * to a pending sign-in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
