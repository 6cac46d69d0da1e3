/*
 * Carries an image, its image type, a group id and a user id, all set once by the constructor,
 * with no setters or getters.
 */
package com.evrerio.exam.mvp;

public class BdFaceLibraryParam {
    private String image;
    private String image_type;
    private String group_id;
    private String user_id;

    public BdFaceLibraryParam(String image, String image_type, String group_id, String user_id) {
        this.image = image;
        this.image_type = image_type;
        this.group_id = group_id;
        this.user_id = user_id;
    }
}
