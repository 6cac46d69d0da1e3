/*
 * Wraps one status string, set by the constructor and exposed by no accessor.
 */
package com.evrerio.exam.mvp;

public class SubmitLogParam {
    private String status;

    public SubmitLogParam(String status) {
        this.status = status;
    }
}
