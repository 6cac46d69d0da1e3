/*
 * Only the nested token bean is readable; code and msg have no getters.
 */
package com.evrerio.exam.mvp;

/**
 * The exam server's baiduaccesstoken answer.
 */
public class BaseResponseBean1 {
    private int code;
    private String msg;
    private BaiduTokenBean data;

    public BaiduTokenBean getData() {
        return data;
    }
}
