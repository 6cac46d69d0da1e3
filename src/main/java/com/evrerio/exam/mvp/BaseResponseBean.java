/*
 * Generic reply wrapper where T is the payload type chosen per call; its fields have only getters.
 */
package com.evrerio.exam.mvp;

/**
 * The exam API's envelope {code, msg, data}; code 200 is success.
 */
public class BaseResponseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
