/*
 * Pairs a log_id with a face_token, both fixed by the constructor and exposed by no accessor.
 */
package com.evrerio.exam.mvp;

public class SubmitFaceParam {
    private String log_id;
    private String face_token;

    public SubmitFaceParam(String log_id, String face_token) {
        this.log_id = log_id;
        this.face_token = face_token;
    }
}
