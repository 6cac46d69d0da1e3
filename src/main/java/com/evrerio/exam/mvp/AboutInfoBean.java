package com.evrerio.exam.mvp;

/**
 * Named in view callback signatures only.
 */
public class AboutInfoBean {
}
