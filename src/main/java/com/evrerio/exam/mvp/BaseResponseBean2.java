/*
 * Only log_id and the result carrying the face token are readable; the error fields have no
 * getters.
 */
package com.evrerio.exam.mvp;

/**
 * Baidu's answer to adding a face to the face library.
 */
public class BaseResponseBean2 {
    private int error_code;
    private String error_msg;
    private String log_id;
    private BdFaceBean result;

    public String getLog_id() {
        return log_id;
    }

    public BdFaceBean getResult() {
        return result;
    }
}
