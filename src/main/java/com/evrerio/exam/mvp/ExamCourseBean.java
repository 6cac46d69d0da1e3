/*
 * Course entry inside the courselist answer, read through getters for id, resource id, name,
 * status and isarea; with no setters or constructor, the fields keep their defaults (0 or null)
 * unless deserialization fills them.
 */
package com.evrerio.exam.mvp;

public class ExamCourseBean {
    private int course_id;
    private int course_resource_id;
    private String course_name;
    private int course_status;
    private int isarea;

    public int getCourse_id() {
        return course_id;
    }

    public int getCourse_resource_id() {
        return course_resource_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public int getCourse_status() {
        return course_status;
    }

    public int getIsarea() {
        return isarea;
    }
}
