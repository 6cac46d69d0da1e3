// Stand-in for Baidu's face SDK: a licensed device SDK; the licence is always refused.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

/** Holds the face configuration; initialization always fails because no licence exists here. */
public class FaceSDKManager {
    private static final int ERROR_NO_LICENSE = -1;
    private static FaceSDKManager instance;
    private FaceConfig faceConfig = new FaceConfig();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    public void initialize(Context context, String licenseId, String licenseFile, IInitCallback callback) {
        callback.initFailure(ERROR_NO_LICENSE, "no licence for " + licenseId + " (" + licenseFile
                + "): the Baidu face SDK is not part of this build");
    }

    public void release() {
    }
}
