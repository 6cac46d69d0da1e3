/*
 * Holds one access token, readable only; nothing here sets it.
 */
package com.evrerio.exam.mvp;

public class BaiduTokenBean {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
