/*
 * Course activation request body: all four values are set once in the constructor and have no
 * getters.
 */
package com.evrerio.exam.mvp;

public class ActivateCodeParam {
    private String code;
    private int course_id;
    private String cardsnum;
    private String mobile;

    public ActivateCodeParam(String code, int course_id, String cardsnum, String mobile) {
        this.code = code;
        this.course_id = course_id;
        this.cardsnum = cardsnum;
        this.mobile = mobile;
    }
}
