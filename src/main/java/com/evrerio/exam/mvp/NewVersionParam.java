/*
 * Body of the checkversion request: a version string and a type string.
 */
package com.evrerio.exam.mvp;

public class NewVersionParam {
    private String version;
    private String type;

    public NewVersionParam(String version, String type) {
        this.version = version;
        this.type = type;
    }
}
