/*
 * Only the three identity values are set in the constructor. isagent and area stay at 0 and null
 * until their setters run, and this class has no getters for them.
 */
package com.evrerio.exam.model;

/**
 * The signed-in user as the login calls return it.
 */
public class UserBean {
    private String userid;
    private String membertoken;
    private String log_id;
    private int isagent;
    private String area;

    public UserBean(String userid, String membertoken, String log_id) {
        this.userid = userid;
        this.membertoken = membertoken;
        this.log_id = log_id;
    }

    public String getUserid() {
        return userid;
    }

    public String getMembertoken() {
        return membertoken;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setIsagent(int isagent) {
        this.isagent = isagent;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
