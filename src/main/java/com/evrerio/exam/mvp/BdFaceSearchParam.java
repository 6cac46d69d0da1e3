/*
 * Carries an image, its type, a group_id_list and a user id, all set once by the constructor; the
 * class exposes no accessors.
 */
package com.evrerio.exam.mvp;

public class BdFaceSearchParam {
    private String image;
    private String image_type;
    private String group_id_list;
    private String user_id;

    public BdFaceSearchParam(String image, String image_type, String group_id_list, String user_id) {
        this.image = image;
        this.image_type = image_type;
        this.group_id_list = group_id_list;
        this.user_id = user_id;
    }
}
