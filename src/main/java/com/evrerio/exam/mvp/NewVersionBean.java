/*
 * Payload of the checkversion request, read through its link and status getters.
 */
package com.evrerio.exam.mvp;

public class NewVersionBean {
    private String version;
    private String link;
    private int status;

    public String getLink() {
        return link;
    }

    public int getStatus() {
        return status;
    }
}
