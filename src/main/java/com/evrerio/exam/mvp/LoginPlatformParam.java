/*
 * Body of the thirdlogin request made by PersonalPresenter.getLoginUserInfo: the platform
 * account's openid, unionid, nickname, avatar, sex and login type, all strings fixed by the
 * constructor.
 */
package com.evrerio.exam.mvp;

public class LoginPlatformParam {
    private String openid;
    private String nickname;
    private String avatar;
    private String sex;
    private String logintype;
    private String unionid;

    public LoginPlatformParam(String openid, String nickname, String avatar, String sex, String logintype, String unionid) {
        this.openid = openid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.sex = sex;
        this.logintype = logintype;
        this.unionid = unionid;
    }
}
