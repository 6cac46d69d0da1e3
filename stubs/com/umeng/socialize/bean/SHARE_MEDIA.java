// Stand-in for UMeng's share/sign-in SDK: the platforms the app signs in with.
package com.umeng.socialize.bean;

/** Sign-in platforms. */
public enum SHARE_MEDIA {
    WEIXIN,
    QQ
}
