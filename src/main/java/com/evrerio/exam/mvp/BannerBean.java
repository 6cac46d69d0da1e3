/*
 * Serializable banner entry; of its five fields, only pic and islink have getters.
 */
package com.evrerio.exam.mvp;

import java.io.Serializable;

public class BannerBean implements Serializable {
    private int id;
    private String title;
    private String pic;
    private int islink;
    private String link;

    public String getPic() {
        return pic;
    }

    public int getIslink() {
        return islink;
    }
}
