/*
 * One element of the courselist answer: a type name and its ExamCourseBean list, exposed by
 * getters only.
 */
package com.evrerio.exam.mvp;

import java.util.List;

/**
 * A named group of courses on the prepare-exam page.
 */
public class MainTypeCourseBean {
    private String type_name;
    private List<ExamCourseBean> list;

    public String getType_name() {
        return type_name;
    }

    public List<ExamCourseBean> getList() {
        return list;
    }
}
