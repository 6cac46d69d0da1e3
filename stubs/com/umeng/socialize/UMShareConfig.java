// Stand-in for UMeng's share/sign-in SDK: its configuration.
package com.umeng.socialize;

/** Share configuration, kept as a plain field. */
public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean needAuthOnGetUserInfo) {
        this.needAuthOnGetUserInfo = needAuthOnGetUserInfo;
    }
}
