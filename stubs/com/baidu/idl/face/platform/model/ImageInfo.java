// Stand-in for Baidu's face SDK: a captured image as base64.
package com.baidu.idl.face.platform.model;

/** A captured face image. */
public class ImageInfo {
    private final String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
