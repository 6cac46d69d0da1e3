/*
 * Holds a mobile number, a code and a password, all set together by the one constructor.
 */
package com.evrerio.exam.mvp;

public class PhoneLoginParam {
    private String mobile;
    private String code;
    private String password;

    public PhoneLoginParam(String mobile, String code, String password) {
        this.mobile = mobile;
        this.code = code;
        this.password = password;
    }
}
