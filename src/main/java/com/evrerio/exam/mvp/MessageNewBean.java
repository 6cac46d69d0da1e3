/*
 * Payload of the msgcount request: a single count read through getCount.
 */
package com.evrerio.exam.mvp;

public class MessageNewBean {
    private int count;

    public int getCount() {
        return count;
    }
}
