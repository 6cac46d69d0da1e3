/*
 * Holds the face_token of an added face; it has only a getter.
 */
package com.evrerio.exam.mvp;

public class BdFaceBean {
    private String face_token;

    public String getFace_token() {
        return face_token;
    }
}
