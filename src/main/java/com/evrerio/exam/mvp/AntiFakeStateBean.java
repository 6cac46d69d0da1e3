/*
 * Read-only iscaptcha value; no setter or constructor sets it.
 */
package com.evrerio.exam.mvp;

public class AntiFakeStateBean {
    private int iscaptcha;

    public int getIscaptcha() {
        return iscaptcha;
    }
}
