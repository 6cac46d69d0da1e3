/*
 * Matched users are reached through getResult().getUser_list(). The error fields, log_id and the
 * result's face_token have no getters.
 */
package com.evrerio.exam.mvp;

import java.util.List;

/**
 * Baidu's answer to a face search.
 */
public class BaseResponseBean3 {
    private int error_code;
    private String error_msg;
    private String log_id;
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String face_token;
        private List<SearchFaceBean> user_list;

        public List<SearchFaceBean> getUser_list() {
            return user_list;
        }
    }
}
