/*
 * Read through getUser_id and getScore, which give the matched user and the match's float score.
 */
package com.evrerio.exam.mvp;

/**
 * One match of Baidu's face search.
 */
public class SearchFaceBean {
    private String group_id;
    private String user_id;
    private String user_info;
    private float score;

    public String getUser_id() {
        return user_id;
    }

    public float getScore() {
        return score;
    }
}
