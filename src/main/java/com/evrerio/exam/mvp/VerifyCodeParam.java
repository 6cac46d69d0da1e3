/*
 * Body of the sendcode request, carrying only the mobile number.
 */
package com.evrerio.exam.mvp;

public class VerifyCodeParam {
    private String mobile;

    public VerifyCodeParam(String mobile) {
        this.mobile = mobile;
    }
}
