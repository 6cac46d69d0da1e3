// Stand-in for Baidu's face SDK: the initialization callback.
package com.baidu.idl.face.platform.listener;

/** Result of FaceSDKManager.initialize. */
public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
