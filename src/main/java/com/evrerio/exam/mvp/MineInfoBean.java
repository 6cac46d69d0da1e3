/*
 * Payload of the memberinfo request, handed to the personal view by getMineInfo; it exposes the
 * member's profile strings and the int flags status, isoa and isagent, which stay 0 if never set.
 */
package com.evrerio.exam.mvp;

public class MineInfoBean {
    private String nickname;
    private String avatar;
    private String stu_no;
    private String mobile;
    private int status;
    private int isoa;
    private int isagent;
    private String area;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getStu_no() {
        return stu_no;
    }

    public String getMobile() {
        return mobile;
    }

    public int getStatus() {
        return status;
    }

    public int getIsoa() {
        return isoa;
    }

    public int getIsagent() {
        return isagent;
    }

    public String getArea() {
        return area;
    }
}
